/*
 * Runs the DAO's primary-preview lookup for one issue in a coroutine on the caller's scope; a null
 * result reaches the caller unchanged.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.local.dao.PreviewsDao

class LocalGetPrimaryIssuePreviewUseCase(
        private val previewsDao: PreviewsDao
) : UseCase<Preview?, LocalGetPrimaryIssuePreviewUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Preview?> {
        return scope.async {
            previewsDao.primaryByIssueId(params.issueId)
        }
    }

    /**
     * Identifies the issue whose primary preview is requested.
     */
    data class Params(val issueId: Long)
}

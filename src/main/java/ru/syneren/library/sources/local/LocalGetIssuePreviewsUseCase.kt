/*
 * Loads all stored previews for one issue from the local DAO inside an async block on the caller's
 * scope.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.local.dao.PreviewsDao

class LocalGetIssuePreviewsUseCase(private val previewsDao: PreviewsDao) :
    UseCase<List<Preview>, LocalGetIssuePreviewsUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<List<Preview>> = scope.async {
        previewsDao.allByIssueId(params.issueId)
    }

    /**
     * Carries only the issue id, which is passed unchanged to previewsDao.allByIssueId.
     */
    data class Params(val issueId: Long)

}

/*
 * Builds the list of stored issues for one screen orientation. Everything runs in one async job.
 * The job loads all magazines and collects their ids, then loads the issues and previews for those
 * ids. It keeps only the issues for which the article storage DAO reports stored articles. Each
 * step awaits the one before it, so the calls run in sequence.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.execute
import ru.syneren.library.sources.GetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao

/**
 * Nothing is cached, so every execute call queries all three sources again.
 */
class GetStorageIssuesDataUseCase(
    private val getIssuesWithPreviewsUseCase: LocalGetIssuesWithPreviewsUseCase,
    private val articleStorageStatesDao: ArticleStorageStatesDao,
    private val getMagazinesUseCase: GetMagazinesUseCase
) : UseCase<List<StorageIssueData>, GetStorageIssuesDataUseCase.Params> {

    data class Params(val orientation: Orientation)

    // Only issues that have stored articles are kept; their previews are filtered by the requested orientation
    override fun execute(params: Params, scope: CoroutineScope): Deferred<List<StorageIssueData>> = scope.async {
        getMagazinesUseCase.execute(scope).await()
            .map { magazine -> magazine.id }
            .let { magazineIds ->
                getIssuesWithPreviewsUseCase.execute(GetIssuesWithPreviewsUseCase.Params(magazineIds), scope).await()
            }
            .mapNotNull { (issue, previews) ->
                if (!articleStorageStatesDao.isIssueHaveStorageArticles(issue.id)) return@mapNotNull null
                // An issue that passes the storage check is kept even when no preview covers the
                // orientation; it then carries an empty previews list.
                StorageIssueData(issue = issue, previews = previews.filter { preview -> preview.orientation.coversBy(params.orientation) })
            }
    }
}

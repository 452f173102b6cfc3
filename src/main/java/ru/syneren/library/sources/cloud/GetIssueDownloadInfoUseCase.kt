/*
 * Works out how much of one issue is already stored locally and which articles still need
 * downloading. execute reads the issue's article metas and their storage states from local DAOs
 * and runs inside async on the caller's scope. It keys the states by article meta id so that each
 * article can be looked up once. The byte sums and the list of pending articles all come from that
 * same lookup.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.ArticleStorageState
import ru.syneren.library.entity.aggregate.IssueDownloadInfo
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao

class GetIssueDownloadInfoUseCase(
    private val articlesMetaDao: ArticlesMetaDao,
    private val articleStorageStatesDao: ArticleStorageStatesDao
) : UseCase<IssueDownloadInfo, GetIssueDownloadInfoUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<IssueDownloadInfo> =
        scope.async {
            val issueArticles = articlesMetaDao.byIssueId(params.issueId)
            // An article with no stored state counts as not synchronized. If two states share an
            // articleMetaId, associateBy keeps the last one.
            val savedStates: Map<Long, ArticleStorageState> =
                articleStorageStatesDao.byIssueId(params.issueId).associateBy { it.articleMetaId }

            val totalBytes = issueArticles.sumOf { it.fileSize }

            // For example, with articles of 100 and 50 bytes where only the first is synchronized,
            // totalBytes is 150 and downloadedBytes is 100.
            val downloadedBytes =
                issueArticles.sumOf { if (savedStates[it.id]?.isSynchronized == true) it.fileSize else 0L }

            // This is the exact complement of the test above, so the sizes of the returned
            // articles sum to totalBytes minus downloadedBytes.
            val articlesNotInStorage = issueArticles.filterNot {
                savedStates[it.id]?.isSynchronized == true
            }

            IssueDownloadInfo(
                totalSize = totalBytes,
                synchronizedSize = downloadedBytes,
                notSynchronizedArticlesMeta = articlesNotInStorage
            )
        }

    data class Params(
        val issueId: Long
    )
}

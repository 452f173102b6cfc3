/*
 * Downloads one article's content and then marks its local storage state as synchronized and
 * stored. It looks up the issue that owns the article and hands it to the downloader with a
 * progress callback. Between steps it checks whether the coroutine is still active.
 */
package ru.syneren.library.sources.cloud

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive

import ru.syneren.library.UseCase
import ru.syneren.library.exceptions.IssueByArticleMetaIdNotFoundException
import ru.syneren.library.sources.cloud.base.ArticlesDownloader
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao

class CloudDownloadArticleUseCase(private val articlesDownloader: ArticlesDownloader,
                                  private val articleStorageStatesDao: ArticleStorageStatesDao,
                                  private val issuesDao: IssuesDao) : UseCase<Unit, CloudDownloadArticleUseCase.Params> {

    data class Params(val articleMetaId: Long, val onProgressChange: (Long) -> Unit)

    @ExperimentalCoroutinesApi
    override fun execute(params: Params, scope: CoroutineScope): Deferred<Unit> {
        return scope.async {
            // Checks like this one stop the work between steps once the coroutine is cancelled, so
            // no lookup, download or save starts after cancellation.
            if (!isActive) throw CancellationException("cancelled")
            val issue = issuesDao.byArticleMetaId(params.articleMetaId) ?: throw IssueByArticleMetaIdNotFoundException(params.articleMetaId)
            if (!isActive) throw CancellationException("cancelled")
            // Passing this coroutine as the scope ties the download to it, and awaiting here keeps
            // the state update from running before the download ends.
            articlesDownloader.download(params.articleMetaId, issue, { params.onProgressChange(it) }, this).await()
            if (!isActive) throw CancellationException("cancelled")
            val current = articleStorageStatesDao.byArticleMetaId(params.articleMetaId)
            // The state row is expected to exist already. Only the two flags change, and all other
            // fields are copied unchanged.
            articleStorageStatesDao.save(current.copy(isSynchronized = true, isStorage = true))
            Unit
        }
    }
}

/*
 * Runs an ArticleDownloader for each article in parallel. It forwards per-article progress and
 * feeds byte deltas into a ProgressCounter seeded with startProgress and totalSize.
 * downloadingArticles shrinks as articles succeed, and the list finishes successfully once it is
 * empty. The first failed article suspends the whole list, which cancels every downloader and
 * reports failure once. After that, isSuspended makes all downloader callbacks no-ops.
 */
package ru.syneren.library.download

import kotlin.coroutines.CoroutineContext
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase

class ArticlesListDownloadManager(
        articles: List<ArticleMeta>,
        startProgress: Long,
        totalSize: Long,
        private val callback: Callback,
        downloadArticleUseCase: CloudDownloadArticleUseCase,
        useCaseExecutorsFactory: UseCaseExecutorsFactory,
        emitContext: CoroutineContext
) {

    private val progressCounter = ProgressCounter(startProgress, totalSize) { progressInPercents ->
        callback.onProgressIncreased(progressInPercents)
    }

    private val articleDownloaderCallback = object : ArticleDownloader.Callback {
        override fun onProgressChange(articleMetaId: Long, progressInPercents: Int, delta: Long) {
            if (!isSuspended) {
                callback.onArticleProgressChange(articleMetaId, progressInPercents)
                progressCounter.increase(delta)
            }
        }

        override fun onArticleDownloadRestart(downloadedSize: Long) {
            if (!isSuspended) {
                // Removes bytes already counted for an article that starts over, so overall
                // progress is not counted twice.
                progressCounter.decrease(downloadedSize)
            }
        }

        override fun onArticleDownloadFinish(articleMetaId: Long, articleDownloader: ArticleDownloader, success: Boolean) {
            if (!isSuspended) {
                if (success) {
                    // isLast is computed before removal, so a size of one means this article is
                    // the last still running.
                    callback.onArticleDownloadFinish(articleMetaId, downloadingArticles.size == 1)
                }
                onArticleDownloaded(articleDownloader, success)
            }
        }
    }

    /**
     * Assigned in init, after the callback object above is created. That object reads this set
     * only when a downloader calls it.
     */
    private val downloadingArticles: MutableSet<ArticleDownloader>

    private var isSuspended = false

    private fun onArticleDownloaded(articleDownloader: ArticleDownloader, success: Boolean) {
        if (success) {
            downloadingArticles.remove(articleDownloader)
            if (downloadingArticles.isEmpty()) {
                callback.onArticlesListDownloadFinish(true)
            }
        } else {
            suspend()
        }
    }


    init {
        downloadingArticles = articles.map {
            ArticleDownloader(it, downloadArticleUseCase, articleDownloaderCallback, useCaseExecutorsFactory, emitContext)
        }.toMutableSet()
    }

    fun start() {
        downloadingArticles.forEach {
            it.startDownload()
        }
    }

    // suspend if not suspended yet
    fun suspend() {
        if (!isSuspended) {
            // Set before cancelling, so the failed finishes that each cancel() reports are ignored
            // rather than calling suspend again.
            isSuspended = true
            downloadingArticles.forEach {
                it.cancel()
            }
            callback.onArticlesListDownloadFinish(false)
        }
    }

    interface Callback {
        fun onArticleProgressChange(articleMetaId: Long, progressInPercents: Int)

        fun onArticleDownloadFinish(articleMetaId: Long, isLast: Boolean)

        fun onArticlesListDownloadFinish(success: Boolean)

        fun onProgressIncreased(progressInPercents: Int)
    }

}

/*
 * Downloads one article through an executor wrapping CloudDownloadArticleUseCase and turns byte
 * deltas into percent progress for Callback. Each delta is applied in a coroutine on emitContext
 * under a Job that cancel() cancels, so queued progress updates stop after cancellation. An error
 * cancels the download, and a finished result is awaited before success is reported.
 */
package ru.syneren.library.download

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.log.KLogging

class ArticleDownloader(
        private val articleMeta: ArticleMeta,
        downloadArticleUseCase: CloudDownloadArticleUseCase,
        private val callback: Callback,
        useCaseExecutorsFactory: UseCaseExecutorsFactory,
        private val emitContext: CoroutineContext
) {

    private var progressInBytes = 0L
    private var progressInPercents = 0
    /**
     * Bytes received since the last reported percent change. Each reported delta therefore covers
     * all bytes counted up to that report.
     */
    private var pendingDelta = 0L

    private val progressChangeContext = Job()

    private val downloadArticleExecutor = useCaseExecutorsFactory.create(downloadArticleUseCase,
            {
                logger.error(it)
                // An error turns into a cancellation, so the owner sees a finish with success
                // false.
                cancel()
            },
            { it, _ ->
                it.await()
                callback.onArticleDownloadFinish(articleMeta.id, this, true)
            })

    /**
     * Guards cancel() so that the failed finish is reported at most once.
     */
    private var isCancelled = false

    fun startDownload() {
        downloadArticleExecutor.execute(CloudDownloadArticleUseCase.Params(articleMeta.id) { delta ->
            GlobalScope.launch(emitContext + progressChangeContext) {
                progressInBytes += delta
                pendingDelta += delta
                // For example, with fileSize 2000 and 1050 bytes received, 100*1050/2000 gives 52.
                val newProgress = (100 * progressInBytes / articleMeta.fileSize).toInt()
                // Deltas too small to move the integer percent stay in pendingDelta until a later
                // change reports them together.
                if (newProgress != progressInPercents) {
                    progressInPercents = newProgress
                    callback.onProgressChange(articleMeta.id, progressInPercents, pendingDelta)
                    pendingDelta = 0L
                }
            }
        })
    }

    fun cancel() {
        if (!isCancelled) {
            progressChangeContext.cancel()
            isCancelled = true
            downloadArticleExecutor.cancel()
            callback.onArticleDownloadFinish(articleMeta.id, this, false)
        }
    }

    interface Callback {
        fun onProgressChange(articleMetaId: Long, progressInPercents: Int, delta: Long)
        //to reduce overall progress
        fun onArticleDownloadRestart(downloadedSize: Long)
        fun onArticleDownloadFinish(articleMetaId: Long, articleDownloader: ArticleDownloader, success: Boolean)
    }

    companion object : KLogging()

}

/*
 * Loads preview and content bundles for a position, retrying a limited number of times when
 * high-priority bundles can't be loaded. load cancels earlier work, builds a dump with Dumper,
 * splits it by isPreview and hands each half to its own LoadExecutor on its own queue, then awaits
 * both. A CanNotLoadHighPriorityException from the dump or from either executor calls reload.
 * reload clears memory and repeats the last request after a delay, and reports
 * TooLowMemoryException through Callback once the retry budget is spent. clear replaces any
 * running load with low-priority previews of one page. All paths share the job fields and the
 * remembered positions.
 */
package ru.syneren.interactive.loader

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.syneren.interactive.loader.dump.CanNotLoadHighPriorityException
import ru.syneren.interactive.loader.dump.Dumper
import ru.syneren.interactive.loader.load.BundleWithFlags
import ru.syneren.interactive.loader.load.LoadExecutor
import ru.syneren.library.Position
import ru.syneren.log.KLogging

class Loader(
    contentBundlesProvider: BundlesProvider,
    private val previewBundlesProvider: BundlesProvider,
    menuBundlesProvider: BundlesProvider,
    private val memoryManager: MemoryManager,
    previewLoadContext: CoroutineContext,
    contentLoadContext: CoroutineContext,
    loadCountingQueue: CoroutineContext,
    private val loadQueue: CoroutineContext,
    private val loadContentQueue: CoroutineContext,
    private val loadPreviewQueue: CoroutineContext,
    private val displayContext: CoroutineContext,
    private val callback: Callback
) {

    companion object : KLogging() {
        /**
         * reload compares reloadsCount against this; RELOAD_DELAY is the number of milliseconds
         * handed to delay before each retry.
         */
        private const val MAX_RELOADS_COUNT = 10
        private const val RELOAD_DELAY = 1000L
    }

    interface Callback {
        fun onError(cause: Throwable)
    }

    private val dumper = Dumper(
        contentBundlesProvider,
        previewBundlesProvider,
        menuBundlesProvider,
        memoryManager
    )

    /**
     * Each load or clear cancels the job stored here before storing its replacement.
     */
    private var currentLoadJob: Job? = null
    private var currentLoadContentJob: Job? = null
    private var currentLoadPreviewJob: Job? = null

    private var reloadJob: Job? = null
    /**
     * Set back to 0 by every load that is not a reload, and increased by a retry coroutine only
     * after it has called load.
     */
    private var reloadsCount = 0

    /**
     * Kept so reload can repeat the most recent request with the same menu position.
     */
    private var lastPosition: Position? = null
    private var lastMenuPosition: Position? = null

    private val previewLoadExecutor = LoadExecutor(
        displayContext,
        previewLoadContext,
        loadCountingQueue,
        memoryManager,
        "preview"
    )

    private val contentLoadExecutor = LoadExecutor(
        displayContext,
        contentLoadContext,
        loadCountingQueue,
        memoryManager,
        "content"
    )

    fun init() {
        memoryManager.updateMaxMemory()
    }

    fun load(position: Position, menuPosition: Position?, isReload: Boolean = false) {
        // Cancels the Job held in loadQueue, if it has one, and then the previous load job, so
        // that only the newest request keeps running.
        loadQueue.cancel()
        currentLoadJob?.cancel()
        currentLoadJob = GlobalScope.launch(loadQueue) {
            // Only a fresh request resets the retry budget; retries pass true, so the count keeps
            // growing across them.
            if (isReload.not()) {
                reloadsCount = 0
            }

            this@Loader.lastPosition = position
            this@Loader.lastMenuPosition = menuPosition

            // The executor jobs are started in GlobalScope and are not children of the load job,
            // so they have to be cancelled here explicitly.
            currentLoadContentJob?.cancel()
            currentLoadPreviewJob?.cancel()
            logger.info { "start dumping" }
            memoryManager.updateMaxMemory()
            try {
                val dump = dumper.dump(position, menuPosition)
                // A successful dump means any delayed retry that is still waiting is no longer
                // needed.
                reloadJob?.cancel()
                reloadJob = null

                val contentDump = dump.filter { (bundle) -> bundle.isPreview.not() }
                val previewDump = dump.filter { (bundle) -> bundle.isPreview }

                logger.info { "dump made" }

                // Previews and content load at the same time. Each catches its own failure and
                // calls reload, so a failure in one does not stop the other.
                val previewLoadExecutorJob = GlobalScope.async(loadPreviewQueue) {
                    try {
                        previewLoadExecutor.load(previewDump)
                    } catch (e: CanNotLoadHighPriorityException) {
                        logger.error(e)
                        reload()
                    }
                }
                logger.info { "previews load executed" }

                val contentLoadExecutorJob = GlobalScope.async(loadContentQueue) {
                    try {
                        contentLoadExecutor.load(contentDump)
                    } catch (e: CanNotLoadHighPriorityException) {
                        logger.error(e)
                        reload()
                    }
                }
                logger.info { "content load executed" }

                currentLoadPreviewJob = previewLoadExecutorJob
                currentLoadContentJob = contentLoadExecutorJob
                // Awaiting keeps the load job alive until both executors have finished.
                previewLoadExecutorJob.await()
                contentLoadExecutorJob.await()
            } catch (e: CanNotLoadHighPriorityException) {
                logger.error(e)
                reload()
            }
        }
    }

    /**
     * Synchronized because the dump path and both executor coroutines can all call this at the
     * same time.
     */
    @Synchronized
    private fun reload() {
        if (reloadsCount < MAX_RELOADS_COUNT) {
            memoryManager.forceClear()
            reloadJob?.cancel()
            reloadJob = GlobalScope.launch(loadQueue) {
                delay(RELOAD_DELAY)
                // Does nothing if no position has been recorded yet. With a limit of 10, the
                // eleventh failure reports the error instead of retrying.
                lastPosition?.let { position -> load(position, lastMenuPosition, true) }
                reloadsCount++
            }
        } else {
            // The error is delivered on displayContext.
            GlobalScope.launch(displayContext) {
                callback.onError(TooLowMemoryException())
            }
        }
    }

    fun clear(position: Position) {
        currentLoadJob?.cancel()
        currentLoadJob = GlobalScope.launch(loadQueue) {
            currentLoadContentJob?.cancel()
            currentLoadPreviewJob?.cancel()
            // Skips Dumper and takes only this page's previews, each with 0 and LOW priority.
            val previewDump =
                previewBundlesProvider
                    .bundles(position.articleIndex, position.pageIndex)
                    .map { bundle -> BundleWithFlags(bundle, 0, LoadPriority.LOW) }
            currentLoadPreviewJob = GlobalScope.launch(loadPreviewQueue) {
                previewLoadExecutor.load(previewDump)
            }
            currentLoadContentJob = GlobalScope.launch(loadContentQueue) {
                contentLoadExecutor.load(emptyList())
            }
        }
    }

}

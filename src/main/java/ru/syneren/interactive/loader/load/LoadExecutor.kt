/*
 * Brings the loaded resources in line with a requested list of bundles. It first unloads every
 * bundle, loadable and holder not in the new list, then loads the missing bundles one at a time in
 * list order. Three sets record what is loaded, at bundle, loadable and holder level, and each is
 * read or changed only through its ContextLocal's use. Loadables get onWillUnload before their
 * holders are unloaded, and onDidLoad only after all holders of their bundle have loaded.
 */
package ru.syneren.interactive.loader.load

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import ru.syneren.interactive.loader.LoadPriority
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.loader.ResourcesBundle
import ru.syneren.interactive.loader.dump.CanNotLoadHighPriorityException
import ru.syneren.interactive.loader.formatHumanReadableSize
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.log.LogCollector
import ru.syneren.log.logFor
import kotlin.coroutines.CoroutineContext

class LoadExecutor(displayContext: CoroutineContext,
                   private val loadContext: CoroutineContext,
                   loadCountingQueue: CoroutineContext,
                   internal val memoryManager: MemoryManager,
                   usedFor: String) {

    internal val log: LogCollector = logFor("LoadExecutor@$usedFor")

    private val loadedBundles = ContextLocal(mutableSetOf<ResourcesBundle>(), displayContext)
    private val loadedLoadables = ContextLocal(mutableSetOf<Loadable>(), displayContext)
    internal val loadedHolders = ContextLocal(mutableSetOf<ResourceHolder<*, *>>(), loadCountingQueue)

    suspend fun load(dump: List<BundleWithFlags>) {
        log.info { "dump=$dump, loadedBundles=$loadedBundles" }

        val bundlesInDump = dump.map { it.bundle }

        // With {A, B} loaded and a dump of [B, C], A is unloaded here and only C is loaded below.
        val bundlesToUnload = loadedBundles.use { it.filter { bundle -> bundle !in bundlesInDump } }
        log.info { "bundlesToUnload=$bundlesToUnload" }

        val loadablesInDump = bundlesInDump.flatMap { it.loadables }
        val loadablesToUnload = loadedLoadables.use { it.filter { loadable -> loadable !in loadablesInDump } }

        loadedLoadables.use { loadablesToUnload.forEach { loadable -> loadable.onWillUnload() }; it.removeAll(loadablesToUnload) }
        loadedBundles.use { it.removeAll(bundlesToUnload) }
        log.info { "bundlesToUnload received onWillUnload" }

        val holdersInDump = loadablesInDump.flatMap { it.resourceHolders }
        val holdersToUnload = loadedHolders.use { it.filter { holder -> holder !in holdersInDump } }
        log.info { "holdersToUnload=$holdersToUnload" }

        // NonCancellable keeps each unload paired with its removal from loadedHolders, so the set
        // still matches the real state if the caller is cancelled.
        withContext(loadContext) {
            holdersToUnload.forEach { holder ->
                withContext(NonCancellable) {
                    holder.unload()
                    loadedHolders.use { it.remove(holder) }
                }
            }
        }
        log.info { "unloaded" }


        // Bundles removed above are already gone from loadedBundles, so this yields exactly the
        // dump entries that still need loading, keeping their flags and priority.
        val bundlesWithFlagsToLoad = loadedBundles.use { loadedBundle ->
            dump.filter { (bundle) -> !loadedBundle.contains(bundle) }
        }
        log.info { "bundlesWithFlagsToLoad=$bundlesWithFlagsToLoad" }

        bundlesWithFlagsToLoad.forEachIndexed { index, (bundleToLoad, flags, priority) ->
            log.info { "load executed, bundleToLoad=$bundleToLoad flags=$flags, index=$index" }

            val loadablesToLoad =
                loadedLoadables.use { loadedLoadable -> bundleToLoad.loadables.filter { !loadedLoadable.contains(it) } }

            val holdersToLoad = loadablesToLoad.flatMap { it.resourceHolders }
            log.info { "holdersToLoad=$holdersToLoad, index=$index" }

            // Holders within one bundle load concurrently on loadContext and are all awaited
            // before the next bundle starts.
            val result = holdersToLoad.map { holder ->
                GlobalScope.async(loadContext) {
                    val size = holder.memorySize(flags)

                    log.info { "load holder $holder, size=${formatHumanReadableSize(size)}" }
                    // A null result marks a holder that was refused by the memory manager or
                    // failed to load.
                    if (memoryManager.canLoad(size, priority)) try {
                        withContext(NonCancellable) {
                            holder.load(flags)
                            loadedHolders.use { it.add(holder) }
                        }
                    } catch (t: Throwable) {
                        log.error(t)
                        // Если ошибка, на всякий случай попробуем выгрузить
                        holder.unload()
                        null
                    } else null
                }
            }.map { it.await() }

            log.info { "load finished, bundleToLoad=$bundleToLoad flags=$flags, index=$index" }
            // A partly loaded bundle is not recorded, so the next load call retries it. Holders
            // that did load stay in loadedHolders, and those not in that call's dump are unloaded
            // by it. For HIGH priority the exception also stops the remaining bundles.
            if (result.all { it != null }) {
                loadedLoadables.use { loadedLoadable ->

                    loadablesToLoad.forEach { it.onDidLoad() }

                    loadedLoadable.addAll(loadablesToLoad)
                }
                loadedBundles.use { loadedBundle -> loadedBundle.add(bundleToLoad) }
                log.info { "bundle loadables received onDidLoad, bundleToLoad=$bundleToLoad flags=$flags, index=$index" }
            } else if (priority == LoadPriority.HIGH) throw CanNotLoadHighPriorityException()
        }
    }
}

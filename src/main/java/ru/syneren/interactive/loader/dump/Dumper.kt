/*
 * Builds an ordered, memory-limited list of resource bundles to load around a reading position.
 * Bundles from the menu, preview and content providers are gathered in rings around the current
 * article and page, tagged HIGH, MEDIUM or LOW, and joined in that order. A fold then walks the
 * list, adding up the memory of resource holders not yet counted, and stops at the first bundle
 * that does not fit the limit for its priority. A shared set of counted holders means a resource
 * used by several bundles is charged only once.
 */
package ru.syneren.interactive.loader.dump

import ru.syneren.interactive.loader.BundlesProvider
import ru.syneren.interactive.loader.LoadPriority
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.loader.ResourcesBundle
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.loader.load.BundleWithFlags
import ru.syneren.library.Position
import ru.syneren.log.KLogging
import ru.syneren.napint.common.resources.ResourceInfo

class Dumper(
    private val content: BundlesProvider,
    private val preview: BundlesProvider,
    private val menu: BundlesProvider,
    private val memoryManager: MemoryManager
) {

    suspend fun dump(
        position: Position,
        menuPosition: Position?
    ): List<BundleWithFlags> = run {
        logger.info { "articlesInit" }
        // Menu bundles are added only when a menu position is given; otherwise the HIGH group
        // holds just the current page's preview and content.
        val menuBundles = menuPosition?.let { (menuArticle, menuPage) -> menu.bundles(menuArticle, menuPage) } ?: emptyList()
        val (article, page) = position

        val highPriorityBundles =
            (menuBundles
                    + preview.bundles(article, page)
                    + content.bundles(article, page)
                    ).map { it to LoadPriority.HIGH }
        // Items one step away: previews of adjacent pages, previews of page 0 of this and the
        // adjacent articles, and content of adjacent pages.
        val mediumPriorityBundles =
            (preview.bundles(article, page + 1)
                    + preview.bundles(article, page - 1)
                    + preview.bundles(article + 1, 0)
                    + preview.bundles(article - 1, 0)
                    + preview.bundles(article, 0)
                    + content.bundles(article, page + 1)
                    + content.bundles(article, page - 1)
                    ).map { it to LoadPriority.MEDIUM }
        // Items two steps away, plus content of page 0 of the adjacent articles.
        val lowPriorityBundles =
            (preview.bundles(article, page + 2)
                    + preview.bundles(article, page - 2)
                    + preview.bundles(article + 2, 0)
                    + preview.bundles(article - 2, 0)
                    + content.bundles(article + 1, 0)
                    + content.bundles(article - 1, 0)
                    + content.bundles(article, page + 2)
                    + content.bundles(article, page - 2)
                    ).map {
                it to LoadPriority.LOW
            }
        // The order of concatenation matters, because toDump stops at the first bundle that does
        // not fit and drops everything after it.
        logger.info { "dump made" }
        (highPriorityBundles + mediumPriorityBundles + lowPriorityBundles).toDump(
            article,
            page
        )
    }.apply {
        logger.info { "dump filtered" }
    }

    private fun List<Pair<ResourcesBundle, LoadPriority>>.toDump(
        articleIndex: Int,
        pageIndex: Int
    ): List<BundleWithFlags> {
        // This running total spans all priorities, so a LOW bundle is accepted only if the HIGH
        // and MEDIUM sizes plus its own fit within the LOW limit.
        var currentSize = 0L
        return mutableSetOf<ResourceHolder<ResourceInfo, Any?>>().let { countedResources ->
            fold(mutableListOf<BundleWithFlags>()) { acc, (resourcesBundle, priority) ->

                // the current page tries several flag variants, the first one that fits in memory is taken
                val flags = when {
                    resourcesBundle.articleIndex == articleIndex
                            && resourcesBundle.pageIndex == pageIndex -> arrayOf(0, 16, 1, 17)
                    else -> arrayOf(0)
                }

                val result =
                    flags.find { availableFlags ->
                        val (bundleSize, resources) = resourcesBundle.memorySizeAndCountedResources(
                            availableFlags,
                            countedResources
                        )
                        // Because find stops at the first flag that returns true, only one
                        // variant's size and resources are ever committed for a bundle.
                        if (currentSize + bundleSize <= memoryManager.maxAllowedMemorySize(priority)) {
                            currentSize += bundleSize
                            countedResources.addAll(resources)
                            true
                        } else {
                            // A HIGH bundle that fails its last candidate flag throws. With the
                            // single flag 0, that means failing once is enough to throw.
                            if (priority == LoadPriority.HIGH && availableFlags == flags.last()) {
                                throw CanNotLoadHighPriorityException()
                            }
                            false
                        }
                    }

                if (result != null) {
                    acc.apply {
                        add(BundleWithFlags(resourcesBundle, result, priority))
                    }
                } else {
                    // This non-local return ends the whole dump here, dropping this bundle and
                    // every later one, even smaller ones that might still fit.
                    return acc
                }
            }
        }
    }

    /**
     * Adds memorySize(flags) for each holder that is neither already counted nor already seen in
     * this bundle. For example, holders of size 10, 10 (the same holder again) and 5 give 15. The
     * new holders are returned but only recorded by the caller if the bundle is accepted.
     */
    private fun ResourcesBundle.memorySizeAndCountedResources(
        flags: Int,
        countedResources: Set<ResourceHolder<ResourceInfo, Any?>>
    ): Pair<Long, Set<ResourceHolder<ResourceInfo, Any?>>> {
        val resources = mutableSetOf<ResourceHolder<ResourceInfo, Any?>>()
        val result = loadables.fold(0L) { memorySize, loadable ->
            memorySize + loadable.resourceHolders.fold(0L) { loadableSize, resourceHolder ->
                when {
                    countedResources.contains(resourceHolder).not()
                            && resources.contains(resourceHolder).not() -> {
                        resources.add(resourceHolder)
                        loadableSize + resourceHolder.memorySize(flags)
                    }
                    else -> loadableSize
                }
            }
        }
        return result to resources
    }

    companion object: KLogging()
}

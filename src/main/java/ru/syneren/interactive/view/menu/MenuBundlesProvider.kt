package ru.syneren.interactive.view.menu

import ru.syneren.interactive.loader.BundlesProvider
import ru.syneren.interactive.loader.ResourcesBundle
import ru.syneren.interactive.view.menu.item.display.MultiDisplayMenuItem
import ru.syneren.interactive.view.menu.item.display.NotStorageDisplayMenuItem
import ru.syneren.interactive.view.menu.item.display.SingleDisplayMenuItem
import ru.syneren.library.Position

/**
 * Bundles the menu shows at a menu position: the previews of the menu item there and of the
 * items on both sides of it. An item without storage has no preview.
 */
internal class MenuBundlesProvider(private val presenter: MenuPresenter<*>) : BundlesProvider {

    override suspend fun bundles(articleIndex: Int, pageIndex: Int): List<ResourcesBundle> {
        val items = presenter.displayItems[presenter.orientation] ?: return emptyList()
        val progress = presenter.calculateProgress(Position(articleIndex, pageIndex))
        if (progress < 0) return emptyList()
        return listOf(progress, progress - 1, progress + 1)
            .mapNotNull { items.getOrNull(it) }
            .flatMap { item ->
                when (item) {
                    is SingleDisplayMenuItem -> listOf(item)
                    is MultiDisplayMenuItem -> item.menuItems
                    is NotStorageDisplayMenuItem -> emptyList()
                }
            }
            .flatMap { presenter.previewBundlesProvider.bundles(it.articleIndex, it.pageIndex) }
    }
}

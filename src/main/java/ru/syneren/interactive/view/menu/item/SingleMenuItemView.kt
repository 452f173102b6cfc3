package ru.syneren.interactive.view.menu.item

import ru.syneren.interactive.loader.ResourceView

interface SingleMenuItemView<TAssetResource>: MenuItemView {

    /**
     * The presenter fills this on load and clears it on unload or destroy.
     */
    val assetView: ResourceView<TAssetResource>
}

/*
 * Holds the shown flag the presenter toggles and a child view that displays the loaded asset.
 */
package ru.syneren.interactive.view.overlay.imagePan

import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.overlay.OverlayView

interface ImagePanView<TAssetResource> : OverlayView {

    var isShowed: Boolean

    val assetView: ResourceView<TAssetResource>

}

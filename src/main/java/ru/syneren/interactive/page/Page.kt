/*
 * Derives a page's loaded status from its content asset and its overlays, and reports each change
 * to the overlays, to the loadedAttr attribute and to the page callback. Overlay and asset events
 * update the tracked pieces and recompute the status. Attribute changes are forwarded to the
 * callback, tagged with this page's index.
 */
package ru.syneren.interactive.page

import ru.syneren.interactive.article.ArticleAssetsBundle
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.page.attr.PageAttrCallback
import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.interactive.page.attr.impl.LoadedPageAttr
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayId

class Page(
    val orientation: ConcreteOrientation,
    val index: Int,
    val assetsBundle: ArticleAssetsBundle,
    val overlays: List<Overlay>
) {
    private var callback: PageCallback? = null

    internal fun setCallback(callback: PageCallback) {
        this.callback = callback
    }

    var loaded: Boolean = false
        private set

    private val loadedOverlays = mutableSetOf<OverlayId>()
    private var isContentAssetLoaded = false

    private fun updateLoaded() {
        // A page with no overlays depends only on the content asset; because loadedOverlays is a
        // set, a repeated load of the same id counts once.
        val isLoaded = loadedOverlays.size == overlays.size && isContentAssetLoaded
        if (isLoaded != loaded) {
            loaded = isLoaded
            loadedAttr.set(isLoaded)
            overlays.forEach { it.onPageLoadedChange(isLoaded) }
            callback?.onPageLoadedChange(isLoaded, index, orientation)
        }
    }

    @Suppress("unused")
    fun onContentAssetLoadedChange(loaded: Boolean) {
        isContentAssetLoaded = loaded
        updateLoaded()
    }

    @Suppress("unused")
    fun onOverlayDidLoad(overlayId: OverlayId) {
        // Ids that do not belong to this page are ignored.
        if (overlays.any { it.id == overlayId }) {
            loadedOverlays.add(overlayId)
            updateLoaded()
        }
    }

    @Suppress("unused")
    fun onOverlayWillUnload(overlayId: OverlayId) {
        if (overlays.any { it.id == overlayId }) {
            loadedOverlays.remove(overlayId)
            updateLoaded()
        }
    }

    val loadedAttr: LoadedPageAttr = LoadedPageAttr()

    private val attrCallback = object : PageAttrCallback {
        override fun onPageAttrChanged(attrId: PageAttrId, value: Any) {
            callback?.onPageAttrChanged(index, attrId, value)
        }
    }

    /**
     * Runs after loadedAttr and attrCallback are initialized, because both are declared above it.
     */
    init {
        loadedAttr.setCallback(attrCallback)
    }
}

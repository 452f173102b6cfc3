/*
 * Presents an image overlay, with general overlay behaviour delegated to an OverlayPresenterCore
 * built from the same overlay, contract and container flag. A single asset loadable decides what
 * the view shows. When loading completes, it keeps and displays the asset of the first resource
 * holder. On unload, it drops that asset and clears the view. onCreateView must run before either
 * hook fires, because both use the lateinit view.
 */
package ru.syneren.interactive.view.overlay.image

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.impl.ImageOverlay
import ru.syneren.interactive.view.overlay.AssetOverlayLoadable
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore

class ImagePresenter<TAssetResource>(
    override val overlay: ImageOverlay,
    napintContract: NapintContract,
    articleMetaId: Long,
    createAssetHolder: (AssetInfo, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>,
    inStatelessContainer: Boolean,
    private val core: OverlayPresenterCore =
        OverlayPresenterCore(
            overlay,
            napintContract,
            inStatelessContainer
        )
) : OverlayPresenter by core,
    LoadableOverlayPresenter {

    /**
     * Set only in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: NapImageView<in TAssetResource>
    private var loadedAsset: TAssetResource? = null

    fun onCreateView(view: NapImageView<in TAssetResource>) {
        this.view = view
        core.onCreateView(view)
    }

    private val loadable = object : AssetOverlayLoadable<TAssetResource>(
        overlayId = overlay.id,
        assetsInfo = overlay.assetsInfo,
        articleMetaId = articleMetaId,
        napintContract = napintContract,
        createAssetHolder = createAssetHolder
    ) {
        override fun onDidLoad() {
            if (resourceHolders.isNotEmpty()) {
                // Only the first holder is used, so any further assets in assetsInfo are never
                // displayed.
                loadedAsset = resourceHolders.first().get()
            }
            // With no holders, the asset stays at its earlier value, which is null at first and
            // after every unload.
            loadedAsset?.let { view.display(it) }
            super.onDidLoad()
        }

        override fun onWillUnload() {
            loadedAsset = null
            view.clear()
            super.onWillUnload()
        }
    }

    /**
     * This must be declared after loadable, because initializers run in order; otherwise the list
     * would capture null.
     */
    private val loadables: List<Loadable> = listOf(loadable)

    override fun loadables(): List<Loadable> = loadables

}

/*
 * Presents an image-pan overlay the same way as the plain image presenter. It shows the asset
 * through the view's nested assetView and also tracks a shown flag. A click sets the flag and a
 * double click clears it. setIsShowed writes the flag to both the view and this presenter so the
 * two agree. onCreateView must come before load callbacks and clicks, because they all use the
 * lateinit view.
 */
package ru.syneren.interactive.view.overlay.imagePan

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.impl.ImagePanOverlay
import ru.syneren.interactive.view.overlay.AssetOverlayLoadable
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore

class ImagePanPresenter<TAssetResource>(
        override val overlay: ImagePanOverlay,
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

    private lateinit var view: ImagePanView<in TAssetResource>
    private var loadedAsset: TAssetResource? = null
    var isShowed = false

    fun onCreateView(view: ImagePanView<in TAssetResource>) {
        this.view = view
        core.onCreateView(view)
        // Every newly attached view starts hidden, whatever flag an earlier view left behind.
        setIsShowed(false)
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
                // Only the first holder counts. With none, the asset stays null at first and after
                // unloads.
                loadedAsset = resourceHolders.first().get()
            }
            loadedAsset?.let { view.assetView.display(it) }
            super.onDidLoad()
        }

        override fun onWillUnload() {
            loadedAsset = null
            // The view's nested assetView is cleared, not the pan view itself.
            view.assetView.clear()
            super.onWillUnload()
        }
    }

    private val loadables: List<Loadable> = listOf(loadable)

    /**
     * Returns the same single-element list on every call.
     */
    override fun loadables(): List<Loadable> = loadables

    /**
     * Repeated clicks leave the flag true. Only a double click or a new view resets it.
     */
    override fun onClick() = setIsShowed(true)

    override fun onDoubleClick() = setIsShowed(false)

    // Keeps the view and the presenter state in sync
    private fun setIsShowed(isShowed: Boolean) {
        view.isShowed = isShowed
        this.isShowed = isShowed
    }


}

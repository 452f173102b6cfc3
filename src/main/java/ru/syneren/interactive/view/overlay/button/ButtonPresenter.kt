/*
 * Drives a button overlay: its assets are loaded as one unit, keyed by tag, and the asset named by
 * the overlay's STATE attribute is shown on the view. Shared presenter work goes to
 * OverlayPresenterCore by delegation. The view must be supplied through onCreateView before
 * unloading or before a matching state is displayed. Unlike the audio presenter, setState is
 * public, so callers can switch the shown asset directly.
 */
package ru.syneren.interactive.view.overlay.button

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.impl.ButtonOverlay
import ru.syneren.interactive.view.overlay.AssetOverlayLoadable
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.napint.common.overlay.OverlayAttrId

class ButtonPresenter<TAssetResource>(
        override val overlay: ButtonOverlay,
        private val articleMetaId: Long,
        napintContract: NapintContract,
        inStatelessContainer: Boolean,
        private val createAssetHolder: (AssetInfo, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>,
        private val core: OverlayPresenterCore = OverlayPresenterCore(overlay, napintContract, inStatelessContainer)
) : OverlayPresenter by core, LoadableOverlayPresenter {

    /**
     * Registered at construction; until assets load, these calls find no map and do nothing.
     */
    init {
        napintContract.addOverlayAttrChangeListener<String>(overlay.id, OverlayAttrId.STATE) { _, _, value ->
            setState(value)
        }
    }

    /**
     * Read by setState and onWillUnload, so onCreateView has to run before either needs it.
     */
    private lateinit var view: ButtonView<in TAssetResource>

    fun onCreateView(view: ButtonView<in TAssetResource>) {
        this.view = view
        core.onCreateView(view)
    }

    /**
     * Tag-to-resource map built on load and reset to null on unload.
     */
    private var loadedAssets: Map<String, TAssetResource?>? = null

    /**
     * Looks role up as an asset tag; a missing tag or a null resource keeps whatever is displayed.
     */
    fun setState(role: String) {
        loadedAssets?.get(role)?.let {
            view.display(it)
        }
    }

    private val loadable = object : AssetOverlayLoadable<TAssetResource>(
            overlay.id,
            overlay.assetsInfo,
            articleMetaId,
            napintContract,
            createAssetHolder
    ) {
        override fun onDidLoad() {
            // Assumes every asset has a tag; a null tag throws, and a repeated tag keeps the last
            // resource.
            loadedAssets = resourceHolders.map { (it.resourceInfo as AssetInfo).tag!! to it.get() }.toMap()
            // Replays the current state because earlier listener calls had nothing to display; the
            // attribute must not be null.
            setState(overlay.stateAttr.value!!)
            super.onDidLoad()
        }

        override fun onWillUnload() {
            // Dropping the map first makes later setState calls no-ops while the view is cleared.
            loadedAssets = null
            view.clear()
            super.onWillUnload()
        }
    }

    private val loadables: List<Loadable> = listOf(loadable)

    override fun loadables() = loadables
}

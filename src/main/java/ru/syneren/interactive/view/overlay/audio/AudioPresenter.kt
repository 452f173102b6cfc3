/*
 * Presents an audio overlay by loading all of its assets through one AssetOverlayLoadable and
 * showing on the view the asset whose tag equals the overlay's STATE attribute. General presenter
 * behaviour is delegated to OverlayPresenterCore, which also receives the view in onCreateView.
 * STATE changes arrive through a listener registered at construction. Loaded assets exist only
 * between onDidLoad and onWillUnload, so a state change outside that window does nothing.
 */
package ru.syneren.interactive.view.overlay.audio

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.impl.AudioOverlay
import ru.syneren.interactive.view.overlay.AssetOverlayLoadable
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.napint.common.overlay.OverlayAttrId

/**
 * Assets are keyed by their tag, and the asset matching the overlay's state is shown once loading
 * finishes and again on each later state change.
 */
class AudioPresenter<TAssetResource>(
        override val overlay: AudioOverlay,
        private val articleMetaId: Long,
        napintContract: NapintContract,
        inStatelessContainer: Boolean,
        private val createAssetHolder: (AssetInfo, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>,
        private val core: OverlayPresenterCore = OverlayPresenterCore(overlay, napintContract, inStatelessContainer)
) : OverlayPresenter by core, LoadableOverlayPresenter {

    /**
     * The listener is active from construction on, so state changes that arrive before loading
     * finishes are dropped by setState rather than queued.
     */
    init {
        napintContract.addOverlayAttrChangeListener<String>(overlay.id, OverlayAttrId.STATE) { _, _, value ->
            setState(value)
        }
    }

    /**
     * onCreateView must set this before onWillUnload runs or a loaded state is shown; earlier
     * reads throw UninitializedPropertyAccessException.
     */
    private lateinit var view: AudioView<in TAssetResource>

    fun onCreateView(view: AudioView<in TAssetResource>) {
        this.view = view
        core.onCreateView(view)
    }

    /**
     * Null while unloaded; otherwise maps each asset tag to its loaded resource, which may itself
     * be null.
     */
    private var loadedAssets: Map<String, TAssetResource?>? = null

    private val loadable = object : AssetOverlayLoadable<TAssetResource>(
            overlay.id,
            overlay.assetsInfo,
            articleMetaId,
            napintContract,
            createAssetHolder
    ) {
        override fun onDidLoad() {
            // Every asset needs a non-null tag or !! throws; if two assets share a tag, toMap
            // keeps the later one.
            loadedAssets = resourceHolders.map { (it.resourceInfo as AssetInfo).tag!! to it.get() }.toMap()
            // Shows the current state at once, since states received before loading were dropped;
            // the state attribute must be non-null here.
            setState(overlay.stateAttr.value!!)
            super.onDidLoad()
        }

        override fun onWillUnload() {
            // Cleared before the view so that a state change during unload finds no assets and
            // leaves the cleared view alone.
            loadedAssets = null
            view.clear()
            super.onWillUnload()
        }
    }

    private val loadables: List<Loadable> = listOf(loadable)

    override fun loadables() = loadables

    /**
     * With assets tagged "a" and "b", role "a" displays the "a" resource; an unknown role or a
     * null resource leaves the view unchanged.
     */
    private fun setState(role: String) {
        loadedAssets?.get(role)?.let {
            view.display(it)
        }
    }
}

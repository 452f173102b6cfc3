/*
 * Drives a frame-sequence overlay. Assets load through one AssetOverlayLoadable, and the overlay's
 * progress attribute picks which loaded resource the view displays. Touch input goes to the
 * contract as horizontal and vertical scroll commands, which can change progress and so the shown
 * frame. A progress equal to ProgressOverlayAttr.noProgress stops the view animation instead of
 * showing a frame.
 */
package ru.syneren.interactive.view.overlay.sequence

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.attr.impl.ProgressOverlayAttr
import ru.syneren.interactive.overlay.command.EventType
import ru.syneren.interactive.overlay.impl.SequenceOverlay
import ru.syneren.interactive.view.overlay.AssetOverlayLoadable
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId

class SequencePresenter<TAssetResource>(
        override val overlay: SequenceOverlay,
        private val napintContract: NapintContract,
        articleMetaId: Long,
        createAssetHolder: (AssetInfo, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>,
        inStatelessContainer: Boolean,
        private val core: OverlayPresenterCore = OverlayPresenterCore(overlay, napintContract, inStatelessContainer)
) : OverlayPresenter by core, LoadableOverlayPresenter {
    init {
        // Registered at construction, before any view exists. Only the noProgress branch touches
        // the view directly, because updateFrame does nothing until assets are loaded.
        napintContract.addOverlayAttrChangeListener<Int>(overlay.id, OverlayAttrId.PROGRESS) { _, _, value ->
            if (value != ProgressOverlayAttr.noProgress) {
                updateFrame(value)
            } else {
                view.stopAnimation()
            }
        }
    }

    private val loadable = object : AssetOverlayLoadable<TAssetResource>(overlay.id, overlay.assetsInfo, articleMetaId, napintContract, createAssetHolder) {
        override fun onDidLoad() {
            // Keeps one entry per holder in the same order, so frame N maps to the N-th asset. An
            // entry may be null.
            loadedAssetResources = resourceHolders.map { holder -> holder.get() }
            // Shows the current frame as soon as loading finishes, since progress may have been
            // set while assets were still loading.
            val progress = (overlay.progressAttr.value as Number).toInt()
            if (progress != ProgressOverlayAttr.noProgress) {
                updateFrame(progress)
            }

            super.onDidLoad()
        }

        override fun onWillUnload() {
            // Once the list is cleared, progress updates do nothing until the next load.
            loadedAssetResources = null
            view.clear()
            super.onWillUnload()
        }
    }
    private val loadables = listOf(loadable)

    private var loadedAssetResources: List<TAssetResource?>? = null
    private lateinit var view: SequenceView<TAssetResource>

    fun onCreateView(view: SequenceView<TAssetResource>) {
        this.view = view
        core.onCreateView(view)
    }

    fun onDown() {
        // A press is sent on both axes so each scroll command starts a new gesture, and any
        // running animation is stopped.
        napintContract.executeOverlayCommand(overlay.id, NapintContract.OverlayCommand.HorScroll(0, EventType.DOWN))
        napintContract.executeOverlayCommand(overlay.id, NapintContract.OverlayCommand.VerScroll(0, EventType.DOWN))
        view.stopAnimation()
    }

    fun onHorMove(deltaX: Int) {
        napintContract.executeOverlayCommand(overlay.id, NapintContract.OverlayCommand.HorScroll(deltaX, EventType.MOVE))
    }

    fun onVerMove(deltaY: Int) {
        napintContract.executeOverlayCommand(overlay.id, NapintContract.OverlayCommand.VerScroll(deltaY, EventType.MOVE))
    }

    fun onUp() {
        napintContract.executeOverlayCommand(overlay.id, NapintContract.OverlayCommand.HorScroll(0, EventType.UP))
        napintContract.executeOverlayCommand(overlay.id, NapintContract.OverlayCommand.VerScroll(0, EventType.UP))
    }

    private fun updateFrame(frame: Int) {
        // Out-of-range frames and null resources are skipped. For example, frame 5 with three
        // loaded resources shows nothing.
        loadedAssetResources?.getOrNull(frame)?.also { v -> view.display(v) }
    }

    override fun loadables(): List<Loadable> = loadables
}

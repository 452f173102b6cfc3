/*
 * Presents a panorama overlay by handing overlay behaviour to an OverlayPresenterCore and loading
 * to a single StubOverlayLoadable keyed by the overlay id. onCreateView stores the view and
 * forwards it to the core.
 */
package ru.syneren.interactive.view.overlay.panorama

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.overlay.impl.PanoramaOverlay
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.interactive.view.overlay.StubOverlayLoadable
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation

class PanoramaPresenter(
        override val overlay: PanoramaOverlay,
        napintContract: NapintContract,
        inStatelessContainer: Boolean,
        private val core : OverlayPresenterCore = OverlayPresenterCore(overlay, napintContract, inStatelessContainer)
) : OverlayPresenter by core, LoadableOverlayPresenter {
    private lateinit var view : PanoramaView

    /**
     * Built once, so loadables() returns the same list instance on every call.
     */
    private val loadable = StubOverlayLoadable(overlay.id, napintContract)
    private val loadables = listOf(loadable)

    fun onCreateView(view: PanoramaView) {
        this.view = view
        core.onCreateView(view)
    }

    override fun loadables(): List<StubOverlayLoadable> = loadables
}

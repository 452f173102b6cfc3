/*
 * Presents a hyperlink overlay by delegating all OverlayPresenter behaviour to an
 * OverlayPresenterCore, which callers may inject. It adds only view binding and a single stub
 * loadable keyed by the overlay id.
 */
package ru.syneren.interactive.view.overlay.hyperlink

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.interactive.view.overlay.StubOverlayLoadable

class HyperlinkPresenter(
    override val overlay: Overlay,
    napintContract: NapintContract,
    inStatelessContainer: Boolean,
    private val core: OverlayPresenterCore =
        OverlayPresenterCore(overlay, napintContract, inStatelessContainer)
) : OverlayPresenter by core, LoadableOverlayPresenter {

    private var view: HyperlinkView? = null
    private val loadable = StubOverlayLoadable(overlay.id, napintContract)
    private val loadables = listOf(loadable)

    /**
     * Keeps the view and hands it to the core, which serves the delegated calls.
     */
    fun onCreateView(view: HyperlinkView) {
        this.view = view
        core.onCreateView(view)
    }

    /**
     * Returns the one-element list built at construction.
     */
    override fun loadables(): List<StubOverlayLoadable> = loadables
}

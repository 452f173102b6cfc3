/*
 * Presents a web overlay, delegating OverlayPresenter behaviour to an OverlayPresenterCore and
 * loading its HTML through a single WebPresenterLoadable. The loadable writes the loaded resource
 * into loadedResource. The IS_ACTIVE listener shows that resource when the overlay becomes active
 * and clears the view when it goes inactive. onCreateView must be called before that listener
 * fires, because the view is lateinit.
 */
package ru.syneren.interactive.view.overlay.web

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.impl.WebOverlay
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.resources.HtmlInfo

class WebPresenter<THtmlResource>(
        override val overlay: WebOverlay,
        napintContract: NapintContract,
        articleMetaId: Long,
        createHtmlHolder: (htmlInfo: HtmlInfo,
                           id: Long,
                           parentOverlay: String) -> ResourceHolder<HtmlInfo, THtmlResource>,
        inStatelessContainer: Boolean,
        private val core: OverlayPresenterCore = OverlayPresenterCore(overlay, napintContract, inStatelessContainer)
) : OverlayPresenter by core, LoadableOverlayPresenter {

    /**
     * Null until loading finishes and again after unload; only WebPresenterLoadable writes it.
     */
    internal var loadedResource : THtmlResource? = null

    init {
        napintContract.addOverlayAttrChangeListener(overlay.id, OverlayAttrId.IS_ACTIVE) { _, _, isActive: Boolean ->
            if (isActive) {
                // If the overlay activates before loading finishes, nothing is shown, and
                // completing the load does not display it afterwards.
                loadedResource?.let { view.display(it) }
            } else {
                view.clear()
            }
        }
    }

    /**
     * articleMetaId, napintContract and createHtmlHolder are passed twice: once as the loadable's
     * own fields and once for its HtmlOverlayLoadable base.
     */
    private val loadable = WebPresenterLoadable(this,
            articleMetaId,
            napintContract,
            createHtmlHolder,
            // arguments for the HtmlOverlayLoadable constructor
            overlay.id,
            listOf(overlay.html),
            articleMetaId,
            napintContract,
            createHtmlHolder)

    private val loadables: List<Loadable> = listOf(loadable)

    override fun loadables(): List<Loadable> {
        return loadables
    }

    private lateinit var view: NapWebView<in THtmlResource>

    fun onCreateView(view: NapWebView<in THtmlResource>) {
        this.view = view
        core.onCreateView(view)
    }

}

/*
 * Loads a web overlay's HTML through HtmlOverlayLoadable and mirrors the result into the owning
 * WebPresenter. After a load it hands the value of the first resource holder to the presenter, and
 * before an unload it clears that value. Both steps happen before the base class hook runs.
 */
package ru.syneren.interactive.view.overlay.web

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.view.overlay.HtmlOverlayLoadable
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.resources.HtmlInfo

internal class WebPresenterLoadable<THtmlResource>(
        private val presenter : WebPresenter<THtmlResource>,
        private val articleMetaId: Long,
        private val napintContract: NapintContract,
        private val createHtmlHolder: (htmlInfo: HtmlInfo,
                           id: Long,
                           parentOverlay: String) -> ResourceHolder<HtmlInfo, THtmlResource>,
        id: OverlayId,
        list: List<HtmlInfo>,
        metaId: Long,
        contract: NapintContract,
        createHolder: (htmlInfo: HtmlInfo,
                       id: Long,
                       parentOverlay: String) -> ResourceHolder<HtmlInfo, THtmlResource>) : HtmlOverlayLoadable<THtmlResource>(id, list, metaId, contract, createHolder) {

    override fun onDidLoad() {
        // With no resource holders, the presenter receives null.
        presenter.loadedResource = resourceHolders.firstOrNull()?.get()
        super.onDidLoad()
    }

    override fun onWillUnload() {
        // Cleared before the base unload, so an activation after this point displays nothing.
        presenter.loadedResource = null
        super.onWillUnload()
    }

}

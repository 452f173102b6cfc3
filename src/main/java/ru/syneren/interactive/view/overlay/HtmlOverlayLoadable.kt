/*
 * Follows the asset variant's lifecycle but for HTML descriptions: the injected factory turns each
 * HtmlInfo into a holder, and load and unload go to the contract as overlay commands.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.resources.HtmlInfo

abstract class HtmlOverlayLoadable<THtmlResource>(
    private val overlayId: OverlayId,
    htmlInfo: List<HtmlInfo>,
    private val articleMetaId: Long,
    private val napintContract: NapintContract,
    private val createHtmlHolder: (HtmlInfo, Long, String) -> ResourceHolder<HtmlInfo, THtmlResource>
) : Loadable {

    /**
     * Built eagerly at construction, so an empty htmlInfo list yields no holders while both
     * callbacks still send their commands.
     */
    override val resourceHolders: List<ResourceHolder<HtmlInfo, THtmlResource>> =
        htmlInfo.map {
            createHtmlHolder(it, articleMetaId, "overlay@${overlayId.value}")
        }

    override fun onDidLoad() {
        napintContract.executeOverlayCommand(overlayId, NapintContract.OverlayCommand.DidLoad())
    }

    override fun onWillUnload() {
        napintContract.executeOverlayCommand(overlayId, NapintContract.OverlayCommand.WillUnload())
    }

}

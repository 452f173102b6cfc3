/*
 * Turns a list of asset descriptions into resource holders for one overlay and reports load and
 * unload to the contract as DidLoad and WillUnload overlay commands. Subclasses choose only the
 * resource type, and the injected factory builds each holder.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.napint.common.overlay.OverlayId

abstract class AssetOverlayLoadable<TAssetResource>(
    private val overlayId: OverlayId,
    assetsInfo: List<AssetInfo>,
    private val articleMetaId: Long,
    private val napintContract: NapintContract,
    private val createAssetHolder: (AssetInfo, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>
) : Loadable {

    override val resourceHolders: List<ResourceHolder<AssetInfo, TAssetResource>> =
        assetsInfo.map {
            // Every holder gets the same tag built from the overlay id, so all of this overlay's
            // holders share one label.
            createAssetHolder(it, articleMetaId, "overlay@${overlayId.value}")
        }

    override fun onDidLoad() {
        napintContract.executeOverlayCommand(overlayId, NapintContract.OverlayCommand.DidLoad())
    }

    override fun onWillUnload() {
        napintContract.executeOverlayCommand(overlayId, NapintContract.OverlayCommand.WillUnload())
    }
}

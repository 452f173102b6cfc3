/*
 * Gives the loader an empty holder list but still sends load and unload to the contract, so the
 * overlay receives DidLoad and WillUnload like resource-backed overlays.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.napint.common.overlay.OverlayId

/**
 * Overlay implementation with NO resources, but still uses overlay command notifications
 */
class StubOverlayLoadable(
    private val overlayId: OverlayId,
    private val napintContract: NapintContract
) : Loadable {

    /**
     * Typed with AssetInfo and a star projection for the resource, since no holder exists to fix
     * the type.
     */
    override val resourceHolders: List<ResourceHolder<AssetInfo, *>> =
        emptyList()

    override fun onDidLoad() {
        napintContract.executeOverlayCommand(overlayId, NapintContract.OverlayCommand.DidLoad())
    }

    override fun onWillUnload() {
        napintContract.executeOverlayCommand(overlayId, NapintContract.OverlayCommand.WillUnload())
    }
}

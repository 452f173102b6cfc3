/*
 * Pairs a state id with the overlays listed for that state.
 */
package ru.syneren.napint.common.overlay.state

data class OverlayState(
    val id: OverlayStateId,
    val items: List<OverlayStateItem>
) {
    /**
     * These names are plain strings, so wrap one in OverlayStateId before comparing.
     */
    public companion object {
        val normalState = "normal"
        val downState = "down"
        val playState = "play"
        val pauseState = "pause"
    }
}

/*
 * Refers to one overlay by its id, as an entry in a state's items.
 */
package ru.syneren.napint.common.overlay.state

import ru.syneren.napint.common.overlay.OverlayId

data class OverlayStateItem(val overlayId: OverlayId)

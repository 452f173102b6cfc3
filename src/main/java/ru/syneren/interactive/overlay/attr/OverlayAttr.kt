/*
 * Holds one typed attribute of an overlay whose writes go through OverlaysCommunicationService:
 * set and drop ask the service to store a value, and the service calls setByCommunicationService
 * back, which updates value and then notifies the callback.
 */
package ru.syneren.interactive.overlay.attr

import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

abstract class OverlayAttr<T>(
    val overlayId: OverlayId,
    val id: OverlayAttrId,
    private val defaultValue: T,
    private val communicationService: OverlaysCommunicationService
) {

    private var callback: OverlayAttrCallback? = null
    var value: T = defaultValue


    internal fun setCallback(callback: OverlayAttrCallback) {
        this.callback = callback
    }

    /**
     * Применяет значение, пришедшее из OverlaysCommunicationService, и уведомляет коллбэк
     */
    fun setByCommunicationService(value: Any) {
        this.value = value as T
        callback?.onOverlayAttrChanged(id, value)
    }

    internal fun set(value: T) {
        communicationService.setAttr(overlayId, id, value  as Any)
    }

    internal fun drop() {
        // Resetting takes the same path as set, so listeners see the default like any other
        // change.
        communicationService.setAttr(overlayId, id, defaultValue as Any)
    }
}

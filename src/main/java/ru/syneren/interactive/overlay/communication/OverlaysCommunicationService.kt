/*
 * Routes attribute writes and commands to overlays by id. An overlay must be registered before
 * setAttr, executeCommand or executeInternalCommand is called for its id, since each lookup uses
 * !! and throws on a missing id. setAttr compares the new value with the attribute's current one,
 * and only on a change updates the attribute, which fires its callback, and then the listeners for
 * that overlay and attribute.
 */
package ru.syneren.interactive.overlay.communication

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.OverlayCallback
import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand

class OverlaysCommunicationService {

    /**
     * Insertion order makes setOverlayCallback visit overlays in registration order; registering
     * an id again replaces the overlay but keeps its original position.
     */
    private val overlays = LinkedHashMap<OverlayId, Overlay>()
    /**
     * Keyed by overlay and attribute together, so a listener hears only one attribute of one
     * overlay; adding the same listener twice makes it fire twice.
     */
    private val listeners = LinkedHashMap<Pair<OverlayId, OverlayAttrId>, MutableList<OverlayAttrChangeListener>>()

    /**
     *  Регистрирует оверлей по его идентификатору
     */
    fun registerOverlay(overlayId: OverlayId, overlay: Overlay) {
        overlays[overlayId] = overlay
    }

    /**
     *  Добавляет слушателя на атрибут для оверлея
     */
    fun addAttrChangeListener(
        overlayId: OverlayId,
        attrId: OverlayAttrId,
        listener: OverlayAttrChangeListener
    ) {
        listeners.getOrPut(overlayId to attrId, { mutableListOf() }).add(listener)
    }

    /**
     *  Устанавливает новое значение атрибута
     */
    internal fun setAttr(overlayId: OverlayId, attrId: OverlayAttrId, value: Any) {
        val overlay = overlays[overlayId]!!
        val attr = overlay.attrs[attrId]!! as OverlayAttr<Any>

        // Equal values stop here; for example, setting visible to false when it is already false
        // neither updates the attribute nor notifies anyone.
        if (attr.value != value) {
            // из communication service этот метод вызывается только тут
            attr.setByCommunicationService(value)
            listeners[overlayId to attrId]?.forEach {
                it.onOverlayAttrChange(overlayId, attrId, value)
            }
        }
    }

    /**
     *  Выполняет команду над оверлеем
     */
    internal fun executeInternalCommand(
        overlayId: OverlayId,
        command: OverlayInternalCommand
    ) {
        val overlay = overlays[overlayId]!!
        overlay.executeInternalCommand(command)
    }

    /**
     *  Выполняет команду над оверлеем
     */
    internal fun executeCommand(
        overlayId: OverlayId,
        command: NapintContract.OverlayCommand
    ) {
        val overlay = overlays[overlayId]!!
        overlay.executeCommand(command)
    }

    /**
     *  Добавляет коллбэк на событие для каждого оверлея
     */
    internal fun setOverlayCallback(overlayCallback: OverlayCallback) {
        // Only overlays registered before this call get the callback; overlays registered later do
        // not receive it.
        overlays.values.forEach {
            it.setCallback(overlayCallback)
        }
    }

}

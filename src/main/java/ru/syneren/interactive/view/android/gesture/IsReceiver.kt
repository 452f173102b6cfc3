package ru.syneren.interactive.view.android.gesture

/**
 * True when this receiver takes any gesture of [mask].
 */
fun GesturesReceiver.isReceiver(mask: Int): Boolean = GestureReceiverConstants.isReceiver(this, mask)

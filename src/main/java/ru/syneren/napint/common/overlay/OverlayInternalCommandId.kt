/*
 * Enumerates ten internal overlay command identifiers, covering start, stop and pause, set and
 * reset, state stepping, slideshow playback and SLEEP.
 */
package ru.syneren.napint.common.overlay

enum class OverlayInternalCommandId {
    START,
    STOP,
    PAUSE,
    SET,
    RESET,
    SET_STATE,
    NEXT_STATE,
    PREV_STATE,
    PLAY_SLIDESHOW,
    SLEEP
}

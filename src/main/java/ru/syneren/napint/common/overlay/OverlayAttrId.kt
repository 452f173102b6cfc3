/*
 * Enumerates the six overlay attributes that can be identified, such as IS_ACTIVE, PROGRESS, STATE
 * and POSITION.
 */
package ru.syneren.napint.common.overlay

enum class OverlayAttrId {
    IS_ACTIVE,
    VISIBLE,
    DISPLAY,
    PROGRESS,
    STATE,
    POSITION
}

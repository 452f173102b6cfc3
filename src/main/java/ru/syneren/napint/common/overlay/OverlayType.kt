/*
 * Enumerates the ten overlay kinds, from AUDIO and BUTTON through IMAGE_PAN and SEQUENCE to VIDEO
 * and WEB.
 */
package ru.syneren.napint.common.overlay

enum class OverlayType {
    AUDIO,
    BUTTON,
    CONTAINER,
    HYPERLINK,
    IMAGE,
    IMAGE_PAN,
    PANORAMA,
    SEQUENCE,
    VIDEO,
    WEB
}

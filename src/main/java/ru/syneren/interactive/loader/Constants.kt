/*
 * Bit flags for load requests: bit 0 is quarter resolution, bit 4 is pinched colors.
 */
package ru.syneren.interactive.loader

const val QUARTER_RESOLUTIONS_FLAG = 1 shl 0
const val PINCHED_COLORS_FLAG = 1 shl 4

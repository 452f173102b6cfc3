/*
 * Wraps an overlay's string identifier; equality and hashing follow value, so it works as a map or
 * set key.
 */
package ru.syneren.napint.common.overlay

data class OverlayId(
    val value: String
)

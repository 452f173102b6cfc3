package ru.syneren.napint.common

/**
 * A rectangle in the units of the layout: top-left corner and size.
 */
data class Bounds(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)

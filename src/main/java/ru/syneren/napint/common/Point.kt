/*
 * A pair of integer x and y coordinates, compared by value.
 */
package ru.syneren.napint.common

data class Point(
    val x: Int,
    val y: Int
)

/*
 * Names the two concrete orientations, LAND and PORT, which ScaleCof uses to pick a value.
 */
package ru.syneren.napint.common

enum class ConcreteOrientation {
    LAND,
    PORT,
}

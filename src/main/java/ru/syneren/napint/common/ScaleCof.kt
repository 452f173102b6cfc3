/*
 * Holds one Float scale per concrete orientation and returns the matching one through the index
 * operator.
 */
package ru.syneren.napint.common

data class ScaleCof(
    val land: Float,
    val port: Float
) {
    /**
     * The when covers both constants with no else branch, so a new ConcreteOrientation value would
     * not compile until added here; for example, ScaleCof(1.5f, 2f)[PORT] gives 2f.
     */
    operator fun get(orientation: ConcreteOrientation) = when (orientation) {
        ConcreteOrientation.LAND -> land
        ConcreteOrientation.PORT -> port
    }
}

/*
 * Returns the fixed message "di init" as a no-argument function value.
 */
package ru.syneren.application

internal object DiInitMessage : () -> String {
    override fun invoke(): String = "di init"
}

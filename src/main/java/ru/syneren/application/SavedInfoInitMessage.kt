/*
 * Returns a fixed message naming SavedInfo initialization, as a no-argument function value.
 */
package ru.syneren.application

internal object SavedInfoInitMessage : () -> String {
    override fun invoke(): String = "SavedInfo init"
}

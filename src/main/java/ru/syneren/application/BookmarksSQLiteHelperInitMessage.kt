/*
 * Returns a fixed message naming BookmarksSQLiteHelper initialization, as a no-argument function
 * value.
 */
package ru.syneren.application

internal object BookmarksSQLiteHelperInitMessage : () -> String {
    override fun invoke(): String = "BookmarksSQLiteHelper init"
}

/*
 * Returns a fixed message naming LibraryDatabaseOpenHelper initialization, as a no-argument
 * function value.
 */
package ru.syneren.application

internal object LibraryDatabaseOpenHelperInitMessage : () -> String {
    override fun invoke(): String = "LibraryDatabaseOpenHelper init"
}

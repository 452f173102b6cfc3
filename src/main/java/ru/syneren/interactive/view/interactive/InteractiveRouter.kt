/*
 * Declares the exit to the library screen, optionally passing the failure that caused it.
 */
package ru.syneren.interactive.view.interactive

interface InteractiveRouter {

    fun toLibrary(cause: Throwable? = null)
}

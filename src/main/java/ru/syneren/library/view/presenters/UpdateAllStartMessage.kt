/*
 * Function object returning the fixed text "updateAll" for a () -> String parameter.
 */
package ru.syneren.library.view.presenters

internal object UpdateAllStartMessage : () -> String {
    override fun invoke(): String = "updateAll"

}

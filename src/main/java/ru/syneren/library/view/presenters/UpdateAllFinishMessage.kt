/*
 * Function object returning the fixed text "updateAll finish" for a () -> String parameter.
 */
package ru.syneren.library.view.presenters

internal object UpdateAllFinishMessage : () -> String {
    override fun invoke(): String = "updateAll finish"
}

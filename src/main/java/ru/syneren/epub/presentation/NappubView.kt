/*
 * Contract for the screen that shows the loaded book or an error.
 */
package ru.syneren.epub.presentation

interface NappubView {
    fun display(presenter: NappubBookPresenter, articleMetaId: Long)
    fun displayError()
}

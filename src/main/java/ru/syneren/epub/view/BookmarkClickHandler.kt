/*
 * Turns a no-argument call into the presenter's onBookmarkClick.
 */
package ru.syneren.epub.view

import ru.syneren.epub.presentation.NappubBookPresenter

class BookmarkClickHandler(private val presenter: NappubBookPresenter) : () -> Unit {

    override fun invoke() {
        presenter.onBookmarkClick()
    }
}

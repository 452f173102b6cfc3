/*
 * Passes link clicks to the presenter and returns its Boolean result unchanged.
 */
package ru.syneren.epub.view

import ru.syneren.epub.view.text.spans.LinkSpan

class LinkSpanCallback(private val ui: NappubBookUI) : LinkSpan.Callback {

    override fun onLinkClick(href: String): Boolean = ui.presenter.onLinkClick(href)
}

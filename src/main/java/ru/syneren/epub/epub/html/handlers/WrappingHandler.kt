/*
 * Passes the after-children step unchanged to a handler given at construction, so its span logic
 * is reused under another handler type; beforeChildren is not overridden and comes from the base
 * class.
 */
package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler

open class WrappingHandler(
        private val wrappedHandler: TagNodeHandler
) : TagNodeHandler() {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        wrappedHandler.handleTagNode(node, textBuilder, start, end, accumulator)
    }
}

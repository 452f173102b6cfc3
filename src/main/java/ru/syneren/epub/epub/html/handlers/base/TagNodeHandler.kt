/*
 * Base for handlers that turn one HTML tag node into text and attributes; subclasses implement
 * handleTagNode, and rendersContent defaults to false.
 */
package ru.syneren.epub.epub.html.handlers.base

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.IdAttribute

abstract class TagNodeHandler {
    abstract fun handleTagNode(node: TagNode, textBuilder: StringBuilder, start: Int, end: Int, accumulator: AttributesAccumulator)
    open fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        // A missing or blank id adds nothing; otherwise the id is pushed at the builder's current
        // length, the offset where text stood when this ran.
        node.getAttributeByName("id")?.takeIf { it.isNotBlank() }?.let {
            accumulator.pushAttribute(IdAttribute(it, textBuilder.length, 0))
        }
    }
    open fun rendersContent(): Boolean {
        return false
    }
}

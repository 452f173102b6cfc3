/*
 * Marks the characters an element's children produced, from start to end, as subscript by pushing
 * one attribute into the accumulator; an element with no content yields a zero-length attribute.
 */
package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.SubscriptAttribute
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler

class SubScriptHandler : TagNodeHandler() {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        accumulator.pushAttribute(SubscriptAttribute(start, end - start))
    }
}

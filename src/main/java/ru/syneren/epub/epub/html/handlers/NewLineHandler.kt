/*
 * Appends a fixed number of newlines, then lets the wrapped handler treat the node.
 */
package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler

/**
 * A line break: [repeat] newlines, then handled as [handler] handles its tag.
 */
class NewLineHandler(private val repeat: Int, handler: TagNodeHandler) : WrappingHandler(handler) {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        repeat(repeat) { textBuilder.append('\n') }
        // end becomes the length after the newlines, so the wrapped handler's range includes them:
        // with repeat 2 and the text at length 10, end is 12.
        super.handleTagNode(node, textBuilder, start, textBuilder.length, accumulator)
    }
}

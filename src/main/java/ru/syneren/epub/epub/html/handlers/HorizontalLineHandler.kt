/*
 * Writes a horizontal rule as its own line: it ends any open line, covers one space with a
 * HorizontalLineAttribute, then adds a newline.
 */
package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.HorizontalLineAttribute
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler

/**
 * A rule across the page: one line of its own, drawn over a single space.
 */
class HorizontalLineHandler : TagNodeHandler() {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        // A break is added only when text ends mid-line, so consecutive rules leave no blank line
        // between them.
        if (textBuilder.isNotEmpty() && textBuilder.last() != '\n') {
            textBuilder.append('\n')
        }
        accumulator.pushAttribute(HorizontalLineAttribute(textBuilder.length, 1))
        textBuilder.append(" \n")
    }
}

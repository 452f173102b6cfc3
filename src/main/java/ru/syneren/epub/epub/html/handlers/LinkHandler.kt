package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.LinkAttribute

/**
 * An anchor with an href makes its text a link; one without (a target only) is plain styled text.
 */
class LinkHandler : StyledTextHandler() {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        super.handleTagNode(node, textBuilder, start, end, accumulator)
        val href = node.getAttributeByName("href")?.trim()
        if (!href.isNullOrEmpty() && end > start) {
            accumulator.pushAttribute(LinkAttribute(href, start, end - start))
        }
    }
}

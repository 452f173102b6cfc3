package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.ListItemAttribute
import ru.syneren.epub.entities.style.Style

/**
 * A list item is a block marked with a bullet, or with its number when its list is ordered.
 */
class ListItemHandler : StyledTextHandler(Style(displayStyle = Style.DisplayStyle.BLOCK)) {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        super.handleTagNode(node, textBuilder, start, end, accumulator)
        if (textBuilder.length > start) {
            accumulator.pushAttribute(ListItemAttribute(number(node), start, textBuilder.length - start))
        }
    }

    /** The 1-based position among the items of an ol, counted from its start attribute; null in a ul. */
    private fun number(node: TagNode): Int? {
        val list = node.parent?.takeIf { it.name.equals("ol", ignoreCase = true) } ?: return null
        val first = list.getAttributeByName("start")?.trim()?.toIntOrNull() ?: 1
        return first + list.childTags.filter { it.name.equals("li", ignoreCase = true) }.indexOfFirst { it === node }
    }
}

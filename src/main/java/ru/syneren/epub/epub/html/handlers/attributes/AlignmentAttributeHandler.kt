/*
 * Wraps a StyledTextHandler, and for each delegated call it swaps that handler's style for a copy
 * that carries the node's align value.
 */
package ru.syneren.epub.epub.html.handlers.attributes

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.epub.html.handlers.StyledTextHandler

/**
 * Reads the align attribute (left, justify, center, right) into the wrapped handler's base style
 * for this one node, so CSS rules still override it.
 */
class AlignmentAttributeHandler(private val handler: StyledTextHandler) : StyledTextHandler(handler.style) {

    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        aligned(node) { handler.beforeChildren(node, textBuilder, accumulator) }
    }

    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        aligned(node) { handler.handleTagNode(node, textBuilder, start, end, accumulator) }
    }

    override fun rendersContent(): Boolean = handler.rendersContent()

    private inline fun aligned(node: TagNode, block: () -> Unit) {
        // A missing or unknown align value gives null, and the style is left unchanged.
        val alignment = when (node.getAttributeByName("align")?.trim()?.lowercase()) {
            "left", "justify" -> Style.TextAlignment.LEFT
            "center" -> Style.TextAlignment.CENTER
            "right" -> Style.TextAlignment.RIGHT
            else -> null
        }
        val baseStyle = handler.style
        // This changes the style of the shared wrapped handler, which is used for every node it
        // handles.
        if (alignment != null) handler.style = baseStyle.copy(textAlignment = alignment)
        try {
            block()
        } finally {
            handler.style = baseStyle
        }
    }
}

package ru.syneren.epub.epub.html.handlers.attributes

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.BorderAttribute
import ru.syneren.epub.epub.html.handlers.StyledTextHandler

/**
 * A block with a background colour or a border: besides the inner handler's spans, the block's
 * whole lines get a [BorderAttribute], so the fill and the border run the full width, not just
 * behind the text.
 */
class BorderAttributeHandler(private val innerHandler: StyledTextHandler) : StyledTextHandler(innerHandler.style) {

    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        innerHandler.beforeChildren(node, textBuilder, accumulator)
    }

    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        innerHandler.handleTagNode(node, textBuilder, start, end, accumulator)
        if (textBuilder.length <= start) return
        val style = accumulator.getStyle(node, innerHandler.style)
        accumulator.pushAttributeIfValid {
            val borderColor = validIfOrNull(style.borderColor) { !it.isNullOrBlank() }
            BorderAttribute(
                    validIfOrNull(style.backgroundColor) { !it.isNullOrBlank() },
                    borderColor,
                    style.borderWidth.takeIf { borderColor != null },
                    style.marginLeft,
                    start,
                    textBuilder.length - start
            )
        }
    }

    override fun rendersContent(): Boolean = innerHandler.rendersContent()
}

package ru.syneren.epub.epub.html.handlers.attributes

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.epub.css.CSSCompiler
import ru.syneren.epub.epub.html.handlers.StyledTextHandler

/**
 * Reads the style attribute: its declarations become a rule for this node alone, registered after
 * the style sheets' rules, so they win over them.
 */
class StyleAttributeHandler(
        private val handler: StyledTextHandler,
        private val cssCompiler: CSSCompiler
) : StyledTextHandler(handler.style) {

    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        node.getAttributeByName("style")?.takeIf { it.isNotBlank() }?.let {
            accumulator.registerCompiledRule(cssCompiler.compileInline(node, it))
        }
        handler.beforeChildren(node, textBuilder, accumulator)
    }

    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        handler.handleTagNode(node, textBuilder, start, end, accumulator)
    }

    override fun rendersContent(): Boolean = handler.rendersContent()
}

package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.epub.css.CSSCompiler
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler

/**
 * A style element: its CSS is compiled and its rules registered for the nodes that follow. Its
 * text is not shown.
 */
class StyleNodeHandler(private val cssCompiler: CSSCompiler) : TagNodeHandler() {
    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        cssCompiler.compile(node.text.toString()).forEach { accumulator.registerCompiledRule(it) }
    }

    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) = Unit

    override fun rendersContent(): Boolean = true
}

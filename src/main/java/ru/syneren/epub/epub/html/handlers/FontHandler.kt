/*
 * Turns a font element's face, color and size attributes into CSS declaration text and compiles it
 * as an inline rule that matches only this node; the base styled-text handling runs afterwards.
 */
package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.epub.css.CSSCompiler

/**
 * The font element: its face, color and size (1 to 7, or relative as +1 and -2) style the text as
 * the matching CSS declarations would.
 */
class FontHandler(private val cssCompiler: CSSCompiler) : StyledTextHandler() {

    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        val declarations = listOfNotNull(
            node.getAttributeByName("face")?.let { "font-family: $it" },
            node.getAttributeByName("color")?.let { "color: $it" },
            node.getAttributeByName("size")?.let { fontSize(it) }?.let { "font-size: ${it}em" }
        )
        if (declarations.isNotEmpty()) {
            accumulator.registerCompiledRule(cssCompiler.compileInline(node, declarations.joinToString(";")))
        }
        super.beforeChildren(node, textBuilder, accumulator)
    }

    private fun fontSize(size: String): Float? {
        val value = size.trim()
        // A signed size is an offset from 3: "+2" gives 5, which is 1.5.
        val index = when {
            value.startsWith("+") || value.startsWith("-") -> value.toIntOrNull()?.plus(DEFAULT_SIZE)
            else -> value.toIntOrNull()
        } ?: return null
        // Out-of-range sizes are clamped: "-4" gives -1, clamped to 1, which is 0.6, and "9" is
        // clamped to 7, which is 3.
        return SIZES[index.coerceIn(1, SIZES.size) - 1]
    }

    companion object {
        private const val DEFAULT_SIZE = 3
        private val SIZES = floatArrayOf(0.6f, 0.8f, 1f, 1.2f, 1.5f, 2f, 3f)
    }
}

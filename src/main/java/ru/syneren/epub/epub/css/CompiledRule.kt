package ru.syneren.epub.epub.css

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.style.Style

/**
 * One CSS rule: a selector test and the declarations it sets, applied to a style in source order.
 */
class CompiledRule(
    private val description: String,
    internal val specificity: Int,
    private val selector: (TagNode) -> Boolean,
    private val declarations: List<(Style) -> Style>
) {
    fun matches(node: TagNode): Boolean = selector(node)

    fun applyStyle(style: Style): Style = declarations.fold(style) { result, declaration -> declaration(result) }

    override fun toString(): String = description
}

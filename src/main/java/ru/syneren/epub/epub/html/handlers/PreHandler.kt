package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.epub.html.TextUtil

/**
 * Preformatted text: a monospace block whose text is written as it stands, spaces and line
 * breaks kept, so the children are not walked.
 */
class PreHandler(monoSpaceFontFamilyName: String) : StyledTextHandler(
    Style(fontFamilyName = monoSpaceFontFamilyName, displayStyle = Style.DisplayStyle.BLOCK)
) {
    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        super.beforeChildren(node, textBuilder, accumulator)
        textBuilder.append(TextUtil.replaceHtmlEntities(node.text.toString(), false))
    }

    override fun rendersContent(): Boolean = true
}

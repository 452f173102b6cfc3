/*
 * Turns a chapter's HTML into plain text plus attributes gathered while walking the cleaned tag
 * tree. applyAttributes recurses depth-first through a single shared text builder and a single
 * shared accumulator. For each tag, its handler runs before the children are visited, and
 * afterwards it receives the offsets of the text those children produced. Text nodes pass through
 * handleContent, which decodes entities and skips line-broken whitespace.
 */
package ru.syneren.epub.epub

import org.htmlcleaner.ContentNode
import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.epub.html.TextUtil
import ru.syneren.epub.epub.html.handlers.StyledTextHandler
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandlersProvider
import ru.syneren.epub.epub.html.htmlCleaner

internal class ChapterParser(private val tagNodeHandlersProvider: TagNodeHandlersProvider) {

    @OptIn(ExperimentalStdlibApi::class)
    fun parse(href: String, html: String): Chapter {
        val accumulator = AttributesAccumulator()
        val node = htmlCleaner.clean(html)

        val text = buildString {
            applyAttributes(this, node, accumulator)
        }
        return Chapter(href, text, accumulator.attributes())
    }

    private fun applyAttributes(
        textBuilder: StringBuilder,
        node: TagNode,
        accumulator: AttributesAccumulator
    ) {
        val tagNodeHandler = tagNodeHandlersProvider.byTagName(node.name)
            ?: StyledTextHandler()

        // Together with the builder length after the children, this gives the handler the span of
        // text for this node; for example, 10 and 25 if the children appended 15 characters.
        val childrenStartIndex = textBuilder.length
        tagNodeHandler.beforeChildren(node, textBuilder, accumulator)
        // A handler that renders its own content skips the child walk, so nested tags never reach
        // their own handlers.
        if (!tagNodeHandler.rendersContent()) {
            for (child in node.allChildren) {
                when (child) {
                    is ContentNode -> handleContent(textBuilder, child)
                    is TagNode -> applyAttributes(textBuilder, child, accumulator)
                }
            }
        }
        tagNodeHandler.handleTagNode(
            node, textBuilder, childrenStartIndex, textBuilder.length, accumulator
        )
    }

    private fun handleContent(textBuilder: StringBuilder, node: ContentNode) {
        val content = node.content
        val text = TextUtil.replaceHtmlEntities(content, true)

        // Blank text containing line breaks is markup formatting, not content
        if (node.isBlank && (content.contains('\n') || content.contains('\r'))) {
            return
        }
        textBuilder.append(text)
    }
}

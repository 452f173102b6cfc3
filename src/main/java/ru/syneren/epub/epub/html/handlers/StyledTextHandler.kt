/*
 * Turns a resolved Style into line breaks, margin markers and one styled span around an HTML
 * element's text. Before the children are written it may start a new line and reserve a top-margin
 * character; afterwards it may end the line, reserve a bottom-margin character and span the
 * element's text. Both passes resolve the style through the accumulator with this handler's style
 * as the fallback, and every offset indexes the shared StringBuilder.
 */
package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.StyledAttribute
import ru.syneren.epub.entities.attributes.VerticalMarginAttribute
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler
import ru.syneren.log.KLogging

open class StyledTextHandler(var style: Style = Style()) : TagNodeHandler() {
    companion object : KLogging(false)

    override fun beforeChildren(node: TagNode, textBuilder: StringBuilder, accumulator: AttributesAccumulator) {
        super.beforeChildren(node, textBuilder, accumulator)

        val style = accumulator.getStyle(node, style)

        /**
         * The blank-text check keeps an empty block element from forcing a line break.
         */
        if (style.displayStyle == Style.DisplayStyle.BLOCK && node.text.trim().isNotBlank()) {
            textBuilder.appendNewLineIfHaveLessThan(1)
        }

        style.marginTop?.also {
            // The margin attribute claims one character at the current end, and the newline is
            // appended only when the accumulator accepted it, so the reserved character and the
            // attribute stay in step.
            if (accumulator.pushAttributeIfValid {
                        VerticalMarginAttribute(validate(it), textBuilder.length, 1)
                    }) {
                textBuilder.append('\n')
            }
        }
    }

    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        // Resolves the node's style, then delegates to the public overload, which lets a caller
        // supply a style directly.
        handleTagNode(node, textBuilder, start, end, accumulator.getStyle(node, style), accumulator)
    }

    fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            useStyle: Style,
            accumulator: AttributesAccumulator
    ) {
        if (useStyle.displayStyle == Style.DisplayStyle.BLOCK) {
            textBuilder.appendNewLineIfHaveLessThan(1)

            useStyle.marginBottom?.also {
                if (accumulator.pushAttributeIfValid {
                            VerticalMarginAttribute(validate(it), textBuilder.length, 1)
                        }) {
                    textBuilder.append('\n')
                }
            }
        }

        // The span runs from start to the current length rather than to end, so it also covers any
        // break or margin character appended above; with start 10 and length 15 it gets length 5.
        if (textBuilder.length > start) {
            accumulator.pushAttributeIfValid {
                // Border style and width are kept only alongside a non-blank border color.
                val borderColor = validIfOrNull(useStyle.borderColor) { !it.isNullOrBlank() }

                StyledAttribute(
                        validIfOrNull(useStyle.fontFamilyName) { !it.isNullOrBlank() },
                        validIfNot(useStyle.textAlignment, null),
                        validate(useStyle.fontSize),
                        validIfNot(useStyle.fontWeight, null),
                        validIfNot(useStyle.fontStyle, null),
                        validIfOrNull(useStyle.color) { !it.isNullOrBlank() },
                        validIfOrNull(useStyle.backgroundColor) { !it.isNullOrBlank() },
                        validate(useStyle.marginLeft),
                        validate(useStyle.textIndent),
                        borderColor,
                        validIfOrNull(useStyle.borderStyle) { it != null && borderColor != null },
                        validIfOrNull(useStyle.borderWidth) { it != null && borderColor != null }?.let { validate(it) },
                        start,
                        textBuilder.length - start
                )
            }
        } else {
            // Nothing was written for this element, so no empty span is pushed.
            logger.info { "Refusing to push span of length ${textBuilder.length - start}" }
        }
    }

    /** Appends a line break unless the text already ends with [times] line breaks or is blank. */
    private fun StringBuilder.appendNewLineIfHaveLessThan(times: Int) {
        // With times 1 this reduces to a check of the last character: "abc" gets a newline, but
        // "abc\n" does not.
        val needsLine = isEmpty() || (0 until times).any { it < this.length && this[lastIndex - it] != '\n' }
        if (needsLine && !this.isBlank()) {
            append('\n')
        }
    }
}

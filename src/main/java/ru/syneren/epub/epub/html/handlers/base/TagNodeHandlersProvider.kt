/*
 * Maps HTML tag names to handler objects that are built once per provider and then reused for
 * every matching node. Several tags share one instance: b and strong get the same bold handler,
 * and div and p get the same paragraph handler. Several handlers are composed by wrap, which nests
 * the given styled-text handler inside alignment handling and then CSS style-attribute handling.
 * The CSS compiler passed in is shared by those wrapped handlers and by the style and font
 * handlers, and the monospace family name goes to both the code and pre handlers. Tags that are
 * not listed get null.
 */
package ru.syneren.epub.epub.html.handlers.base

import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue
import ru.syneren.epub.epub.css.CSSCompiler
import ru.syneren.epub.epub.html.handlers.FontHandler
import ru.syneren.epub.epub.html.handlers.HeaderHandler
import ru.syneren.epub.epub.html.handlers.HorizontalLineHandler
import ru.syneren.epub.epub.html.handlers.ImageHandler
import ru.syneren.epub.epub.html.handlers.LinkHandler
import ru.syneren.epub.epub.html.handlers.ListItemHandler
import ru.syneren.epub.epub.html.handlers.MonoSpaceHandler
import ru.syneren.epub.epub.html.handlers.NewLineHandler
import ru.syneren.epub.epub.html.handlers.PreHandler
import ru.syneren.epub.epub.html.handlers.StyleNodeHandler
import ru.syneren.epub.epub.html.handlers.StyledTextHandler
import ru.syneren.epub.epub.html.handlers.SubScriptHandler
import ru.syneren.epub.epub.html.handlers.SuperScriptHandler
import ru.syneren.epub.epub.html.handlers.attributes.AlignmentAttributeHandler
import ru.syneren.epub.epub.html.handlers.attributes.BorderAttributeHandler
import ru.syneren.epub.epub.html.handlers.attributes.StyleAttributeHandler

internal class TagNodeHandlersProvider(monoSpaceFontFamilyName: String, cssCompiler: CSSCompiler) {

    /**
     * Only the font style is changed from a default Style; every other field keeps Style's
     * defaults.
     */
    private val italicStyle: Style = Style().copy(
        fontStyle = Style.FontStyle.ITALIC,
    )

    private val italicHandler: StyledTextHandler = StyledTextHandler(italicStyle)

    private val boldStyle: Style = Style().copy(
        fontWeight = Style.FontWeight.BOLD
    )

    private val boldHandler: StyledTextHandler = StyledTextHandler(boldStyle)

    /**
     * One 2em top-margin handler serves blockquote, ul and ol alike.
     */
    private val marginStyle: Style = Style().copy(marginTop = StyleValue(2f, StyleValue.Unit.EM))

    private val marginHandler: StyledTextHandler = StyledTextHandler(marginStyle)

    private val hrHandler = HorizontalLineHandler()

    /**
     * Wrapping lets code and tt also take alignment and inline style attributes on top of the
     * monospace font.
     */
    private val monoSpaceHandler: StyleAttributeHandler = wrap(MonoSpaceHandler(monoSpaceFontFamilyName), cssCompiler)

    /**
     * A default styled-text handler with the attribute wrappers, used here only as the inner
     * handler of br.
     */
    private val inlineAlignment: StyleAttributeHandler = wrap(StyledTextHandler(), cssCompiler)

    private val brHandler: NewLineHandler = NewLineHandler(repeat = 1, handler = inlineAlignment)

    private val paragraphStyle: Style = Style(
        marginBottom = StyleValue(1f, StyleValue.Unit.EM),
        displayStyle = Style.DisplayStyle.BLOCK
    )

    /**
     * The div and p chain has border handling outermost, then style attributes, then alignment,
     * then the block paragraph style with a 1em bottom margin.
     */
    private val pHandler: BorderAttributeHandler = BorderAttributeHandler(innerHandler = wrap(
        StyledTextHandler(paragraphStyle),
        cssCompiler
    ) as StyledTextHandler)

    private val preHandler: PreHandler = PreHandler(monoSpaceFontFamilyName)

    /**
     * Relative sizes: big scales text to 1.25em and small to 0.8em of the surrounding size.
     */
    private val bigStyle: Style = Style(
        fontSize = StyleValue(1.25f, StyleValue.Unit.EM)
    )

    private val bigHandler: StyledTextHandler = StyledTextHandler(bigStyle)

    private val smallStyle: Style = Style(
        fontSize = StyleValue(0.8f, StyleValue.Unit.EM)
    )

    private val smallHandler: StyledTextHandler = StyledTextHandler(smallStyle)

    private val subHandler: SubScriptHandler = SubScriptHandler()

    private val superHandler: SuperScriptHandler = SuperScriptHandler()

    private val centerStyle: Style = Style(textAlignment = Style.TextAlignment.CENTER)

    private val centerHandler: StyledTextHandler = StyledTextHandler(centerStyle)

    /**
     * Across h1 to h6 the first argument drops by 0.1 per level, from 1.5 down to 1.0, while the
     * second rises by 0.1, from 0.5 up to 1.0.
     */
    private val h1Handler: StyleAttributeHandler = wrap(HeaderHandler(1.5f, 0.5f), cssCompiler)

    private val h2Handler: StyleAttributeHandler = wrap(HeaderHandler(1.4f, 0.6f), cssCompiler)

    private val h3Handler: StyleAttributeHandler = wrap(HeaderHandler(1.3f, 0.7f), cssCompiler)

    private val h4Handler: StyleAttributeHandler = wrap(HeaderHandler(1.2f, 0.8f), cssCompiler)

    private val h5Handler: StyleAttributeHandler = wrap(HeaderHandler(1.1f, 0.9f), cssCompiler)

    private val h6Handler: StyleAttributeHandler = wrap(HeaderHandler(1.0f, 1.0f), cssCompiler)

    /**
     * Besides span, this wrapped handler with no style of its own is also returned for svg.
     */
    private val spanHandler: StyleAttributeHandler = wrap(StyledTextHandler(), cssCompiler)

    private val styleHandler: StyleNodeHandler = StyleNodeHandler(cssCompiler)

    private val fontHandler: FontHandler = FontHandler(cssCompiler)

    private val listItemHandler: ListItemHandler = ListItemHandler()

    private val linkHandler: LinkHandler = LinkHandler()

    private val imageHandler: ImageHandler = ImageHandler()

    /**
     * Names are matched as exact, case-sensitive strings, so "B" or "table" both return null.
     * Callers get the shared instance, not a fresh handler per node.
     */
    fun byTagName(name: String): TagNodeHandler? {
        return when(name) {
            "strong" -> boldHandler
            "b" -> boldHandler
            "cite" -> italicHandler
            "dfn" -> italicHandler
            "em" -> italicHandler
            "i" -> italicHandler
            "big" -> bigHandler
            "small" -> smallHandler
            "font" -> fontHandler
            "sub" -> subHandler
            "sup" -> superHandler
            "code" -> monoSpaceHandler
            "tt" -> monoSpaceHandler
            "blockquote" -> marginHandler
            "ul" -> marginHandler
            "ol" -> marginHandler
            "div" -> pHandler
            "p" -> pHandler
            "br" -> brHandler
            "pre" -> preHandler
            "center" -> centerHandler
            "h1" -> h1Handler
            "h2" -> h2Handler
            "h3" -> h3Handler
            "h4" -> h4Handler
            "h5" -> h5Handler
            "h6" -> h6Handler
            "span" -> spanHandler
            "style" -> styleHandler
            "li" -> listItemHandler
            "hr" -> hrHandler
            "a" -> linkHandler
            "img" -> imageHandler
            "svg" -> spanHandler
            else -> null
        }
    }

    /**
     * Nesting order is StyleAttributeHandler outermost, AlignmentAttributeHandler in the middle
     * and the given handler innermost.
     */
    private fun wrap(handler: StyledTextHandler, cssCompiler: CSSCompiler): StyleAttributeHandler = StyleAttributeHandler(
        AlignmentAttributeHandler(handler),
        cssCompiler
    )
}

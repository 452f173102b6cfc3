/*
 * Parses CSS text into CompiledRule objects, each pairing a predicate over htmlcleaner TagNodes
 * with a list of functions that each return a changed copy of a Style. compile walks the text one
 * brace block at a time, using blockEnd to find each body and recursing into @media bodies.
 * compileDeclarations splits a body into declarations, and compileDeclaration maps each known
 * property through the value parsers (length, color and the keyword helpers). compileSelector
 * builds a predicate from left to right, each new compound keeping the earlier chain as its parent
 * or ancestor test, and sums the specificity. The class has no fields, so one instance can compile
 * any number of sheets.
 */
package ru.syneren.epub.epub.css

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue

/**
 * Compiles the book's CSS (the text of its style elements and style attributes) into rules that
 * set [Style] fields. Selectors: type, class, id and universal, compound, descendant and child.
 * At-rules, pseudo-classes and attribute selectors are skipped, and so is any value the reader
 * can't show.
 */
class CSSCompiler {

    /**
     * Rules come back ordered by specificity, so that within one sheet a more specific rule is
     * applied after a less specific one.
     */
    fun compile(css: String): List<CompiledRule> {
        // Collects the rules of every block, including those from nested @media bodies, and sorts
        // them once at the end.
        val rules = mutableListOf<CompiledRule>()
        // Each comment becomes a space rather than nothing, so the tokens on either side stay
        // apart; the lazy match ends each comment at its first closing marker.
        var text = css.replace(COMMENT, " ")
        while (text.isNotBlank()) {
            val open = text.indexOf('{')
            // Text after the last block that has no opening brace, such as a stray declaration, is
            // dropped.
            if (open < 0) break
            // Only the text after the last semicolon counts as the selector list, so a preceding
            // statement is cut off: "@import url(a.css); h1" gives "h1".
            val selectors = text.substring(0, open).substringAfterLast(';').trim()
            // Nested braces are counted, so an @media body keeps its inner rules whole; an
            // unclosed block runs to the end of the text.
            val close = blockEnd(text, open)
            val body = text.substring(open + 1, close)
            // When no closing brace was found, close equals the length, the rest becomes empty and
            // the loop stops.
            text = if (close < text.length) text.substring(close + 1) else ""
            // The media condition itself is not checked; the inner rules join this list and are
            // sorted together with the others.
            if (selectors.startsWith("@")) {
                // @media blocks hold rules of their own; @font-face, @page and the rest are skipped.
                if (selectors.startsWith("@media")) rules += compile(body)
                continue
            }
            val declarations = compileDeclarations(body)
            // A block with no recognised declaration adds no rule, so its selectors are never
            // compiled.
            if (declarations.isEmpty()) continue
            // "h1, h2.x" gives two rules that share one declarations list but each have their own
            // specificity; a selector that can't be matched is skipped alone.
            selectors.split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { selector ->
                compileSelector(selector)?.let { (matcher, specificity) ->
                    rules += CompiledRule("$selector { $body }", specificity, matcher, declarations)
                }
            }
        }
        // sortedBy is stable, so rules of equal specificity keep their source order.
        return rules.sortedBy { it.specificity }
    }

    /**
     * The declarations of one element's style attribute, as a rule that matches that element
     * alone.
     */
    fun compileInline(node: TagNode, declarations: String): CompiledRule =
        CompiledRule("<${node.name} style=\"$declarations\">", Int.MAX_VALUE, { it === node }, compileDeclarations(declarations))

    /**
     * A declaration without a colon yields an empty property and is dropped; the value is
     * everything after the first colon, and "!important" is removed, so it is applied like any
     * other declaration.
     */
    fun compileDeclarations(body: String): List<(Style) -> Style> = body.split(';').mapNotNull { declaration ->
        val property = declaration.substringBefore(':', "").trim().lowercase()
        val value = declaration.substringAfter(':', "").replace("!important", "").trim()
        if (property.isEmpty() || value.isEmpty()) null else compileDeclaration(property, value)
    }

    /**
     * An unknown property or an unreadable value gives null, which mapNotNull drops, so a bad
     * declaration leaves earlier settings in place.
     */
    private fun compileDeclaration(property: String, value: String): ((Style) -> Style)? {
        // The keyword parsers get the lowercased value, while font-family keeps its original case.
        val lowerValue = value.lowercase()
        return when (property) {
            "font-family" -> { style -> style.copy(fontFamilyName = value) }
            "text-align" -> alignment(lowerValue)?.let { alignment -> { style -> style.copy(textAlignment = alignment) } }
            "vertical-align" -> if (lowerValue == "super") { style -> style.copy(textAlignment = Style.TextAlignment.SUPER) } else null
            "font-size" -> fontSize(lowerValue)?.let { size -> { style -> style.copy(fontSize = size) } }
            "font-weight" -> fontWeight(lowerValue)?.let { weight -> { style -> style.copy(fontWeight = weight) } }
            "font-style" -> fontStyle(lowerValue)?.let { fontStyle -> { style -> style.copy(fontStyle = fontStyle) } }
            "color" -> color(lowerValue)?.let { color -> { style -> style.copy(color = color) } }
            "background-color", "background" -> lowerValue.split(SPACES).firstNotNullOfOrNull { color(it) }
                ?.let { color -> { style -> style.copy(backgroundColor = color) } }
            "display" -> display(lowerValue)?.let { display -> { style -> style.copy(displayStyle = display) } }
            "margin-top" -> length(lowerValue)?.let { margin -> { style -> style.copy(marginTop = margin) } }
            "margin-bottom" -> length(lowerValue)?.let { margin -> { style -> style.copy(marginBottom = margin) } }
            "margin-left" -> length(lowerValue)?.let { margin -> { style -> style.copy(marginLeft = margin) } }
            "margin-right" -> length(lowerValue)?.let { margin -> { style -> style.copy(marginRight = margin) } }
            "margin" -> margins(lowerValue)
            "text-indent" -> length(lowerValue)?.let { indent -> { style -> style.copy(textIndent = indent) } }
            "border-color" -> color(lowerValue)?.let { color -> { style -> style.copy(borderColor = color) } }
            "border-style" -> borderStyle(lowerValue)?.let { border -> { style -> style.copy(borderStyle = border) } }
            "border-width" -> length(lowerValue)?.let { width -> { style -> style.copy(borderWidth = width) } }
            "border" -> border(lowerValue)
            else -> null
        }
    }

    /**
     * margin takes one to four values: top, right, bottom, left, each side falling back as CSS
     * says.
     */
    private fun margins(value: String): ((Style) -> Style)? {
        // Each token is parsed on its own; an unreadable token becomes null and that side keeps
        // the style's current margin.
        val values = value.split(SPACES).map { length(it) }
        // More than four tokens rejects the whole declaration.
        if (values.isEmpty() || values.size > 4) return null
        // "1em 2px" gives top and bottom 1em and right and left 2px; with "1em 2px 3px", left
        // takes right's 2px.
        val top = values[0]
        val right = values.getOrElse(1) { top }
        val bottom = values.getOrElse(2) { top }
        val left = values.getOrElse(3) { right }
        return { style ->
            style.copy(
                marginTop = top ?: style.marginTop,
                marginRight = right ?: style.marginRight,
                marginBottom = bottom ?: style.marginBottom,
                marginLeft = left ?: style.marginLeft
            )
        }
    }

    /**
     * The tokens may come in any order; for each kind, the first token that parses as that kind
     * wins, so "1px red" sets width and colour and keeps the border style.
     */
    private fun border(value: String): ((Style) -> Style)? {
        val parts = value.split(SPACES)
        val borderStyle = parts.firstNotNullOfOrNull { borderStyle(it) }
        val color = parts.firstNotNullOfOrNull { color(it) }
        val width = parts.firstNotNullOfOrNull { length(it) }
        // Nothing recognised makes the declaration null, so it is dropped.
        if (borderStyle == null && color == null && width == null) return null
        return { style ->
            style.copy(
                borderStyle = borderStyle ?: style.borderStyle,
                borderColor = color ?: style.borderColor,
                borderWidth = width ?: style.borderWidth
            )
        }
    }

    /**
     * start maps to LEFT and end to RIGHT whatever the text direction, and justify is shown
     * left-aligned.
     */
    private fun alignment(value: String) = when (value) {
        "left", "start", "justify" -> Style.TextAlignment.LEFT
        "center" -> Style.TextAlignment.CENTER
        "right", "end" -> Style.TextAlignment.RIGHT
        else -> null
    }

    /**
     * bolder and lighter are treated as fixed weights, not relative to the parent's weight.
     */
    private fun fontWeight(value: String) = when {
        value == "bold" || value == "bolder" -> Style.FontWeight.BOLD
        value == "normal" || value == "lighter" -> Style.FontWeight.NORMAL
        else -> value.toIntOrNull()?.let { if (it >= 600) Style.FontWeight.BOLD else Style.FontWeight.NORMAL }
    }

    private fun fontStyle(value: String) = when (value) {
        "italic", "oblique" -> Style.FontStyle.ITALIC
        "normal" -> Style.FontStyle.NORMAL
        else -> null
    }

    /**
     * Any other value, none included, gives null, so the declaration is dropped.
     */
    private fun display(value: String) = when (value) {
        "inline", "inline-block" -> Style.DisplayStyle.INLINE
        "block", "list-item", "table", "table-row" -> Style.DisplayStyle.BLOCK
        else -> null
    }

    /**
     * Matches an enum constant name, ignoring case.
     */
    private fun borderStyle(value: String) = Style.BorderStyle.values().find { it.name.equals(value, ignoreCase = true) }

    /**
     * Keywords become em multipliers of the current size, so "large" gives 1.2em; anything else is
     * parsed as a length.
     */
    private fun fontSize(value: String): StyleValue? = FONT_SIZE_KEYWORDS[value]?.let { StyleValue(it, StyleValue.Unit.EM) } ?: length(value)

    /**
     * px and pt give whole pixels (1pt = 4/3px), em and rem a multiplier, a percentage a multiplier
     * of 1/100; a bare 0 is zero pixels.
     */
    fun length(value: String): StyleValue? {
        // The whole value must match, so "12px!" gives null; the number may carry a sign or start
        // with a dot, as in ".5em".
        val match = LENGTH.matchEntire(value.trim().lowercase()) ?: return null
        val number = match.groupValues[1].toFloatOrNull() ?: return null
        // "12pt" gives 16 PX, "150%" gives 1.5 PERCENT and "0" gives 0 PX, while a unitless "5"
        // gives null.
        return when (match.groupValues[2]) {
            "px" -> StyleValue(number, StyleValue.Unit.PX)
            "pt" -> StyleValue(number * 4 / 3, StyleValue.Unit.PX)
            "em", "rem" -> StyleValue(number, StyleValue.Unit.EM)
            "%" -> StyleValue(number / 100, StyleValue.Unit.PERCENT)
            "" -> if (number == 0f) StyleValue(0f, StyleValue.Unit.PX) else null
            else -> null
        }
    }

    /**
     * A colour as #RRGGBB or a name android.graphics.Color knows; #RGB and rgb(r, g, b) are
     * written out as #RRGGBB, anything else gives null.
     */
    fun color(value: String): String? {
        val color = value.trim().lowercase()
        return when {
            // matches needs the whole string, so an eight-digit hex colour fits neither pattern
            // and gives null.
            color.matches(HEX6) -> color
            // Each digit is doubled: "#abc" becomes "#aabbcc".
            color.matches(HEX3) -> "#" + color.drop(1).map { "$it$it" }.joinToString("")
            // Each channel is clamped to 0–255 and written as two hex digits, so "rgb(300, 0, 16)"
            // gives "#ff0010".
            color.startsWith("rgb(") -> RGB.matchEntire(color)?.groupValues?.drop(1)
                ?.map { it.toInt().coerceIn(0, 255) }
                ?.joinToString("", prefix = "#") { "%02x".format(it) }
            color in COLOR_NAMES -> color
            else -> null
        }
    }

    /**
     * Turns one selector into a test. Returns null for a selector this compiler can't match, so
     * that rule is skipped rather than applied too widely.
     */
    private fun compileSelector(selector: String): Pair<(TagNode) -> Boolean, Int>? {
        // Padding ">" with spaces splits "ul>li" into ul, >, li.
        val tokens = selector.replace(">", " > ").trim().split(SPACES)
        var matcher: ((TagNode) -> Boolean)? = null
        var specificity = 0
        // Starts as descendant; a ">" only changes it for the compound that follows.
        var combinator = " "
        for (token in tokens) {
            if (token == ">") {
                combinator = ">"
                continue
            }
            // A token with a pseudo-class or attribute selector, such as "a:hover", fails this
            // pattern, and the whole selector gives null.
            val part = SIMPLE_SELECTOR.matchEntire(token) ?: return null
            val (tag, rest) = part.destructured
            val ids = ID.findAll(rest).map { it.groupValues[1] }.toList()
            val classes = CLASS.findAll(rest).map { it.groupValues[1] }.toList()
            // Each id adds 100, each class 10 and a type name 1: "div#main p.note" scores 112.
            specificity += ids.size * 100 + classes.size * 10 + if (tag.isNotEmpty() && tag != "*") 1 else 0
            // The tag is compared ignoring case; every id and class must be present, and the class
            // attribute is split on whitespace.
            val compound: (TagNode) -> Boolean = { node ->
                (tag.isEmpty() || tag == "*" || node.name.equals(tag, ignoreCase = true)) &&
                    ids.all { node.getAttributeByName("id") == it } &&
                    classes.all { it in (node.getAttributeByName("class") ?: "").split(SPACES) }
            }
            val ancestor = matcher
            // matcher holds everything to the left; for a child, the parent must match it, and for
            // a descendant, any ancestor must.
            matcher = when {
                // A leading ">" has no ancestor to apply to, so the first compound stands alone.
                ancestor == null -> compound
                combinator == ">" -> { node -> compound(node) && node.parent?.let(ancestor) == true }
                else -> { node -> compound(node) && generateSequence(node.parent) { it.parent }.any(ancestor) }
            }
            combinator = " "
        }
        // A selector made only of ">" tokens leaves no matcher and gives null.
        return matcher?.let { it to specificity }
    }

    /** The index of the brace closing the block opened at [open], or the text's end. */
    private fun blockEnd(text: String, open: Int): Int {
        // Depth starts at zero and the brace at open raises it to one, so the result is the brace
        // that brings it back to zero.
        var depth = 0
        for (i in open until text.length) {
            when (text[i]) {
                '{' -> depth++
                '}' -> if (--depth == 0) return i
            }
        }
        return text.length
    }

    companion object {
        private val COMMENT = Regex("/\\*.*?\\*/", RegexOption.DOT_MATCHES_ALL)
        private val SPACES = Regex("\\s+")
        private val LENGTH = Regex("([-+]?\\d*\\.?\\d+)(px|pt|em|rem|%)?")
        private val HEX6 = Regex("#[0-9a-f]{6}")
        private val HEX3 = Regex("#[0-9a-f]{3}")
        private val RGB = Regex("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)")
        /**
         * The tag name is optional, so ".note" and "#main" are matched by their class or id alone.
         */
        private val SIMPLE_SELECTOR = Regex("([a-zA-Z][a-zA-Z0-9]*|\\*)?((?:[.#][-_a-zA-Z0-9]+)*)")
        private val ID = Regex("#([-_a-zA-Z0-9]+)")
        private val CLASS = Regex("\\.([-_a-zA-Z0-9]+)")
        /**
         * Only these names are accepted as colour names; any other name gives null.
         */
        private val COLOR_NAMES = setOf(
            "black", "darkgray", "darkgrey", "gray", "grey", "lightgray", "lightgrey", "white", "red", "green",
            "blue", "yellow", "cyan", "magenta", "aqua", "fuchsia", "lime", "maroon", "navy", "olive", "purple",
            "silver", "teal"
        )
        /**
         * Multipliers of the current size; smaller and larger are fixed steps as well.
         */
        private val FONT_SIZE_KEYWORDS = mapOf(
            "xx-small" to 0.6f, "x-small" to 0.75f, "small" to 0.89f, "medium" to 1f, "large" to 1.2f,
            "x-large" to 1.5f, "xx-large" to 2f, "smaller" to 0.83f, "larger" to 1.2f
        )
    }
}

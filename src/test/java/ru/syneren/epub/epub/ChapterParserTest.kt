/*
 * Feeds small chapters through ChapterParser and checks the plain text it builds and the
 * attributes laid over it, each a start and length within that text. parse wraps every body in a
 * full XHTML page whose head holds a title and the given style sheet, so the CSS arrives as a real
 * reader chapter would bring it. One test calls CSSCompiler directly, checking how raw CSS values
 * become colours, lengths and Style fields.
 */
package ru.syneren.epub.epub

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.attributes.ImageAttribute
import ru.syneren.epub.entities.attributes.LinkAttribute
import ru.syneren.epub.entities.attributes.ListItemAttribute
import ru.syneren.epub.entities.attributes.StyledAttribute
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue
import ru.syneren.epub.epub.css.CSSCompiler
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandlersProvider

/**
 * A chapter's HTML and CSS through the parser as the reader builds it: the text it shows and the
 * styles, links, images and list marks laid over that text.
 */
class ChapterParserTest {

    /**
     * The "monospace" handed to the provider is the family that preformatted text receives, as the
     * last check of textFollowsTheMarkup expects.
     */
    private val parser = ChapterParser(TagNodeHandlersProvider("monospace", CSSCompiler()))

    /**
     * The head's title is part of every parsed page, which lets textFollowsTheMarkup check that
     * head text stays out of the chapter.
     */
    private fun parse(body: String, css: String = ""): Chapter =
        parser.parse("ch1.xhtml", "<html><head><title>Title</title><style>$css</style></head><body>$body</body></html>")

    /** The style laid over exactly [text], if any. */
    private fun Chapter.styleOf(text: String): StyledAttribute? {
        val start = this.text.indexOf(text)
        // Ranges are trimmed because block ranges also cover their closing line breaks; the start
        // check skips a style whose range is merely an earlier match of the same words.
        return attributes.filterIsInstance<StyledAttribute>().firstOrNull {
            this.text.substring(it.start, it.start + it.length).trim() == text && it.start <= start
        }
    }

    @Test
    fun cssRulesApplyByCascade() {
        // Each element tests one cascade case: class specificity, an id child selector, a
        // descendant that is not a child, an @media block, a pseudo-class and an inline style.
        val chapter = parse(
            body = """<p class="note">Note</p><p>Plain</p><div id="box"><span>Deep</span></div>""" +
                """<div><p><span class="x">Far</span></p></div><p><a href="#a">Link</a></p>""" +
                """<p class="note" style="color: #00ff00">Inline</p>""",
            css = """
                /* the more specific rule comes first, and still wins */
                p.note { color: red }
                p { color: blue; font-weight: bold }
                #box > span { font-style: italic }
                div > span.x { font-size: 2em }
                @media screen { span { text-align: center } }
                a:hover { color: lime }
            """
        )
        assertEquals("red", chapter.styleOf("Note")?.color)
        // The bold comes from the plain p rule, so matching rules are merged rather than the most
        // specific one replacing the rest.
        assertEquals(Style.FontWeight.BOLD, chapter.styleOf("Note")?.fontWeight)
        assertEquals("blue", chapter.styleOf("Plain")?.color)
        assertEquals(Style.FontStyle.ITALIC, chapter.styleOf("Deep")?.fontStyle)
        // The centring comes from the rule inside @media screen, which is applied like a top-level
        // rule.
        assertEquals(Style.TextAlignment.CENTER, chapter.styleOf("Deep")?.textAlignment)
        // span.x is not a child of the div, only a descendant
        assertNull(chapter.styleOf("Far")?.fontSize)
        // a pseudo-class is skipped rather than applied to every link
        assertNull(chapter.attributes.filterIsInstance<StyledAttribute>().find { it.color == "lime" })
        // the style attribute wins over the sheet
        assertEquals("#00ff00", chapter.styleOf("Inline")?.color)
    }

    @Test
    fun cssValuesBecomeWhatTheSpansCanShow() {
        val css = CSSCompiler()
        // Three-digit hex is expanded to six lowercase digits, #ABC to #aabbcc, and rgb() is
        // turned into the same hex form.
        assertEquals("#aabbcc", css.color("#ABC"))
        assertEquals("#ff0a00", css.color("rgb(255, 10, 0)"))
        assertNull(css.color("transparent"))
        // Points become pixels at 4/3, so 12pt gives 16px; a percentage is stored as a fraction,
        // 150% as 1.5.
        assertEquals(StyleValue(16f, StyleValue.Unit.PX), css.length("12pt"))
        assertEquals(StyleValue(1.5f, StyleValue.Unit.PERCENT), css.length("150%"))
        // A number with no unit is rejected and gives null.
        assertNull(css.length("12"))

        // Each declaration is a function from Style to Style, applied in turn to an empty Style by
        // the fold.
        val style = css.compileDeclarations("margin: 1em 2px; border: 1px solid #000; font-weight: 700")
            .fold(Style()) { result, declaration -> declaration(result) }
        // In the two-value margin shorthand the first value sets top and bottom and the second
        // sets left and right, so 1em and 2px.
        assertEquals(StyleValue(1f, StyleValue.Unit.EM), style.marginBottom)
        assertEquals(StyleValue(2f, StyleValue.Unit.PX), style.marginLeft)
        assertEquals(Style.BorderStyle.SOLID, style.borderStyle)
        assertEquals("#000000", style.borderColor)
        // The numeric weight 700 maps to BOLD.
        assertEquals(Style.FontWeight.BOLD, style.fontWeight)
    }

    @Test
    fun textFollowsTheMarkup() {
        // Covers named, decimal and hex entities; the line break after "&amp;" collapses to one
        // space, while &nbsp; stays U+00A0.
        val chapter = parse(
            """<p>One &amp;
               two&nbsp;&#8212;&#x41;</p><p>Three<br/>four</p><pre>  a
  b</pre><h1 align="center">Head</h1>"""
        )
        assertFalse(chapter.text.contains("Title"))
        // each paragraph ends with its line break and one more line for its 1em bottom margin
        assertTrue(chapter.text, chapter.text.startsWith("One & two\u00A0\u2014A\n\nThree\nfour\n\n"))
        // Inside pre the spaces and line break of the source are kept as written.
        assertTrue(chapter.text.contains("  a\n  b"))
        val head = chapter.styleOf("Head")!!
        assertEquals(Style.FontWeight.BOLD, head.fontWeight)
        // An h1 is bold at 1.5em with no CSS, and its align attribute becomes the text alignment.
        assertEquals(StyleValue(1.5f, StyleValue.Unit.EM), head.fontSize)
        assertEquals(Style.TextAlignment.CENTER, head.textAlignment)
        assertEquals("monospace", chapter.styleOf("a\n  b")?.fontFamilyName)
    }

    @Test
    fun listsLinksAndImagesAreMarked() {
        val chapter = parse(
            """<ol start="3"><li>First</li><li>Second</li></ol><ul><li>Dot</li></ul>""" +
                """<p>See <a href="notes.xhtml#n1">note</a> <img src="../images/a.png"/></p><p><img/></p>"""
        )
        // Sorted by start because the assertions depend on document order; ol start="3" numbers 3
        // and 4, and the ul item has no number.
        val items = chapter.attributes.filterIsInstance<ListItemAttribute>().sortedBy { it.start }
        assertEquals(listOf(3, 4, null), items.map { it.number })
        assertEquals("Second", chapter.text.substring(items[1].start, items[1].start + items[1].length).trim())

        val link = chapter.attributes.filterIsInstance<LinkAttribute>().single()
        // The href is kept exactly as written, fragment included, with no resolution against the
        // chapter's path.
        assertEquals("notes.xhtml#n1", link.href)
        assertEquals("note", chapter.text.substring(link.start, link.start + link.length))

        // single() also shows that the <img/> without a src adds no image attribute.
        val image = chapter.attributes.filterIsInstance<ImageAttribute>().single()
        assertEquals("../images/a.png", image.src)
        // The image occupies one U+FFFC object replacement character at its start.
        assertEquals('\uFFFC', chapter.text[image.start])
    }
}

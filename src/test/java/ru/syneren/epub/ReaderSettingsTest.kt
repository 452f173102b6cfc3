package ru.syneren.epub

import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syneren.epub.engine.EpubPreferences
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.text.spans.EntireBookFontFamilySpan
import ru.syneren.testing.settle
import ru.syneren.testing.views

/** The reader's settings panel: font scale, font family and colours, kept for the book. */
@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {

    private fun pageText(root: View) = views<PageView>(root).first().text as Spanned

    /** The scale laid over the whole page, as the page counter sets it. */
    private fun Spanned.wholeScale() = getSpans(0, length, RelativeSizeSpan::class.java)
        .single { getSpanStart(it) == 0 && getSpanEnd(it) == length }.sizeChange

    @Test
    fun largerFontAndAssetFontReachThePagesAndAreKeptForTheBook() {
        val activity = TestBook.open().get()
        val root = activity.window.decorView
        // the default scale 3 is 1.3 times the base size
        assertEquals(1.3f, pageText(root).wholeScale(), 0.001f)

        root.findViewById<View>(R.id.toolbar_reader_settings_button_epub).performClick()
        settle(500)
        // the reduce and enlarge buttons beside the scale slider
        views<ImageButton>(root)[1].performClick()
        assertTrue(settle { pageText(root).wholeScale() == 1.4f })
        assertEquals(4, EpubPreferences(TestBook.ARTICLE_ID).fontScale)

        // the font row opens the list of fonts: the default one and those in the app's assets
        views<TextView>(root).first { it.text == activity.getString(R.string.defaultFontName) }.performClick()
        settle(500)
        val fonts = views<ListView>(root).single()
        val names = views<TextView>(fonts).map { it.text.toString() }
        assertTrue(names.toString(), names.containsAll(listOf("Roboto", "Verdana", "TimesNewRoman")))
        views<TextView>(fonts).first { it.text == "Verdana" }.performClick()

        assertTrue(settle { pageText(root).getSpans(0, 1, EntireBookFontFamilySpan::class.java).isNotEmpty() })
        val span = pageText(root).getSpans(0, 1, EntireBookFontFamilySpan::class.java).single()
        assertEquals("Verdana", span.fontFamilyName)
        // the family is found among the asset fonts, not left to the default face
        val paint = TextPaint().also { span.updateDrawState(it) }
        assertNotEquals(Typeface.DEFAULT, paint.typeface)
        assertEquals("Verdana", EpubPreferences(TestBook.ARTICLE_ID).fontFamilyName)
        // the scale chosen before stays
        assertEquals(1.4f, pageText(root).wholeScale(), 0.001f)
    }

    /** The listeners on the reader's font family name; nothing in the app shows how many there are. */
    private fun fontFamilyNameListeners(activity: NapReaderActivity): Int {
        fun Any.field(name: String, type: Class<*> = javaClass) = type.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val bookUI = activity.field("nappubBookUI")!!
        val listenable = (bookUI.field("listenables", ReactiveComponent::class.java) as Map<*, *>)["fontFamilyName"]!!
        return (listenable.field("listeners") as List<*>).size
    }

    @Test
    fun pickingAFontAndOpeningTheListAgainAddsNoListeners() {
        val activity = TestBook.open().get()
        val root = activity.window.decorView
        root.findViewById<View>(R.id.toolbar_reader_settings_button_epub).performClick()
        settle(500)
        views<TextView>(root).first { it.isShown && it.text == activity.getString(R.string.defaultFontName) }.performClick()
        settle(500)
        val listeners = fontFamilyNameListeners(activity)

        views<TextView>(views<ListView>(root).single()).first { it.text == "Verdana" }.performClick()
        assertTrue(settle { pageText(root).getSpans(0, 1, EntireBookFontFamilySpan::class.java).isNotEmpty() })
        // the font row, now named after the font picked, opens the list again
        views<TextView>(root).first { it.isShown && it.text == "Verdana" }.performClick()
        settle(500)
        // the check mark shows beside the font picked alone
        val rows = views<ListView>(root).single().let { list -> (0 until list.childCount).map { list.getChildAt(it) as ViewGroup } }
        assertEquals(listOf("Verdana"), rows.filter { it.getChildAt(1).isShown }.map { (it.getChildAt(0) as TextView).text.toString() })
        assertEquals(listeners, fontFamilyNameListeners(activity))
    }

    @Test
    fun darkSchemeColoursThePagesAndStaysWhenTheBookOpensAgain() {
        val intent = TestBook.install()
        val root = TestBook.open(intent).get().window.decorView
        root.findViewById<View>(R.id.toolbar_reader_settings_button_epub).performClick()
        settle(500)
        root.findViewById<View>(R.id.darkColorScheme).performClick()

        assertEquals(ColorScheme.Dark.contentTextColor, views<PageView>(root).first().currentTextColor)
        assertEquals(ColorScheme.Dark.name, EpubPreferences(TestBook.ARTICLE_ID).colorSchemeName)
        val again = TestBook.open(intent).get().window.decorView
        assertEquals(ColorScheme.Dark.contentTextColor, views<PageView>(again).first().currentTextColor)
    }
}

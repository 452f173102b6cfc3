/*
 * Loads five bundled font families from the app assets and maps each one under a lowercase family
 * key. Every call to get() creates the typefaces again.
 */
package ru.syneren.epub.engine

import android.content.Context
import android.graphics.Typeface
import ru.syneren.epub.view.text.FontFamily

class AssetFontsProvider(private val context: Context) {

    fun get(): Map<String, FontFamily> = mapOf(
        "roboto" to loadFontFamily("Roboto"),
        "seravek" to loadFontFamily("Seravek"),
        "verdana" to loadFontFamily("Verdana"),
        "times new roman" to loadFontFamily("TimesNewRoman"),
        "iowan" to loadFontFamily("Iowan")
    )


    /**
     * Each family needs its own asset folder holding four files. For example, "Roboto" reads
     * "Roboto/Roboto.ttf", "Roboto/Roboto-Bold.ttf", "Roboto/Roboto-Italic.ttf" and
     * "Roboto/Roboto-BoldItalic.ttf".
     */
    private fun loadFontFamily(name: String) = FontFamily(name, getTypeFace("$name/$name.ttf")).apply {
        boldTypeface = getTypeFace("$name/$name-Bold.ttf")
        italicTypeface = getTypeFace("$name/$name-Italic.ttf")
        boldItalicTypeface = getTypeFace("$name/$name-BoldItalic.ttf")
    }

    private fun getTypeFace(path: String) = Typeface.createFromAsset(context.assets, path)

}

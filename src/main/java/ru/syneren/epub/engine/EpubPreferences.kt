/*
 * Keeps per-article reading state in shared preferences through Kotpref: the chapter index, the
 * progress within that chapter, the font scale, the font family and the color scheme. Every key
 * ends with the article id, so each article keeps its own values. Progress is stored as a string
 * and parsed back to a Double whenever it is read.
 */
package ru.syneren.epub.engine

import android.app.Activity
import com.chibatching.kotpref.KotprefModel
import ru.syneren.epub.EpubColorSchemeNameHolder
import ru.syneren.epub.EpubFontFamilyNameHolder
import ru.syneren.epub.EpubFontScaleHolder
import ru.syneren.epub.EpubPositionHolder

class EpubPreferences(articleMetaId: Long) : KotprefModel(),
    EpubPositionHolder,
    EpubFontFamilyNameHolder,
    EpubFontScaleHolder,
    EpubColorSchemeNameHolder {

    /**
     * Uses the Activity's local class name as the preferences file name when the Kotpref context
     * is an Activity, otherwise this class's simple name.
     */
    override val kotprefName = (context as? Activity)?.localClassName ?: this::class.java.simpleName

    override var chapterIndex by intPref(key = "EPUB_SECTION_POS_PREF_$articleMetaId", default = 0)

    override var fontScale by intPref(
        key = "EPUB_CONTENT_FONT_SCALE_PREF_$articleMetaId",
        default = DEFAULT_FONT_SIZE
    )
    override var fontFamilyName by stringPref(
        key = "EPUB_CONTENT_FONT_FAMILY_PREF_$articleMetaId",
        default = "default"
    )

    override var colorSchemeName by stringPref(
        key = "EPUB_COLOR_SCHEME_PREF_$articleMetaId"
    )

    // Drops a stored progress value that is not a string
    init {
        val key = "EPUB_PAGE_POS_PREF_$articleMetaId"
        try {
            // getString throws ClassCastException when the key holds a value of another type;
            // removing it lets the string delegate below fall back to "0.0".
            preferences.getString(key, "0.0")
        } catch (e: ClassCastException) {
            preferences.edit().remove(key).apply()
        }
    }

    private var chapterProgressString by stringPref(key = "EPUB_PAGE_POS_PREF_$articleMetaId", default = "0.0")
    /**
     * Text that does not parse as a Double reads as 0.0.
     */
    override var chapterProgress: Double
        get() = chapterProgressString.toDoubleOrNull() ?: 0.0
        set(value) {
            chapterProgressString = value.toString()
        }

    companion object {
        const val DEFAULT_FONT_SIZE = 3
    }
}

/*
 * Builds font families from the fonts embedded in a book, caching the list of font hrefs and the
 * font files under bookCacheDir/fonts. get() takes the hrefs from fontReferences and copies each
 * file into the cache through fontFile. It then splits each file name into a family and a style
 * and groups the loaded typefaces by family. Styles that are not supplied fall back to platform
 * typefaces, and a font that fails to load counts as missing.
 */
package ru.syneren.epub.engine

import android.graphics.Typeface
import java.io.File
import java.io.FileOutputStream
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.epub.view.text.FontFamily
import ru.syneren.log.KLogging

class BookFontsProvider(private val nappubResourcesLoader: NappubResourcesLoader,
                        bookCacheDir: File) {

    private val articleFontsCacheDir: File = File(bookCacheDir, "fonts")
    /**
     * This file holds the hrefs joined by commas. It is not keyed by bookFile, so later calls read
     * it instead of asking the loader.
     */
    private val fontReferencesCacheFile: File = File(articleFontsCacheDir, "fonts.references")


    fun get(bookFile: File): Map<String, FontFamily> {
        val fontReferences = fontReferences(bookFile)
        val fontFiles = fontReferences.map { it to fontFile(it, bookFile) }
        val typefacesWithName = fontFiles.map {
            val fileName = nameFromHref(it.first)
            val familyName = familyFromName(fileName)
            // A name without a dash yields the same string for family and type, which then becomes
            // regular. For example, "Lora.ttf" gives family "lora" and type "lora", so regular,
            // while "Lora-BoldItalic.ttf" gives "lora" and "bolditalic".
            val type = typeFromName(fileName).takeIf { type -> type != familyName } ?: REGULAR_TYPE
            val typeFace = try {
                Typeface.createFromFile(it.second)
            } catch (e: Exception) {
                logger.error(e)
                null
            }.takeIf { typeface -> typeface != Typeface.DEFAULT } // a default typeface counts as missing
            FontFamilyNameWithType(familyName, type) to typeFace
        }
        // If two files resolve to the same family and type, toMap keeps the later one.
        val typefacesGroupedByFamilyType = typefacesWithName.groupBy { it.first.familyName }
                .mapValues { entry -> entry.value.map { it.first.type to it.second }.toMap() }

        // These are lazy, so derived italic typefaces are only created when some family lacks its
        // own.
        val defaultItalic by lazy { Typeface.create(Typeface.DEFAULT, Typeface.ITALIC) }
        val defaultBoldItalic by lazy { Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC) }

        return typefacesGroupedByFamilyType.map { familyEntry ->
            val regular = familyEntry.value[REGULAR_TYPE] ?: Typeface.DEFAULT
            val bold = familyEntry.value[BOLD_TYPE] ?: Typeface.DEFAULT_BOLD
            val italic = familyEntry.value[ITALIC_TYPE] ?: defaultItalic
            val boldItalic = familyEntry.value[BOLD_ITALIC_TYPE] ?: defaultBoldItalic
            FontFamily(
                name = familyEntry.key,
                typeface = regular,
                boldTypeface = bold,
                italicTypeface = italic,
                boldItalicTypeface = boldItalic
            )
        }.associateBy { it.name }
    }

    private fun fontReferences(bookFile: File) = if (fontReferencesCacheFile.exists()) {
            try {
                // If the cache file cannot be read, the list comes from the loader and the cache
                // is rewritten.
                fontReferencesCacheFile.readText().split(",")
            } catch (e: Exception) {
                nappubResourcesLoader.fontHrefs(bookFile).also { cacheFontReferences(it) }
            }
        } else {
            nappubResourcesLoader.fontHrefs(bookFile).also { cacheFontReferences(it) }
        }

    private fun cacheFontReferences(fontReferences: List<String>) {
        fontReferencesCacheFile.parentFile.mkdirs()
        fontReferencesCacheFile.createNewFile()
        fontReferencesCacheFile.writeText(fontReferences.joinToString(","))
    }

    /**
     * The font is copied into the cache only once, and an existing cached file is reused as is.
     * Any failure, including a null stream or a reference rejected by cacheFile, is logged and
     * gives null.
     */
    private fun fontFile(fontReference: String, bookFile: File): File? = try {
        cacheFile(fontReference).let {
            if (!it.exists()) {
                it.parentFile.mkdirs()
                try {
                    nappubResourcesLoader.fontStream(fontReference, bookFile)!!.use { inputStream ->
                        FileOutputStream(it).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                } catch (e: Exception) {
                    // The partly written file is removed so that the next call copies it again.
                    it.delete()
                    throw e
                }
            }
            it
        }
    } catch (e: Exception) {
        logger.error("error loading font")
        null
    }

    private fun cacheFile(fontReference: String): File {
        val baseDir = articleFontsCacheDir.canonicalFile
        val file = File(baseDir, fontReference).canonicalFile
        // Canonical paths resolve ".." segments, so a reference that lands outside the fonts
        // directory throws here and fontFile returns null.
        require(file.path.startsWith(baseDir.path + File.separator)) { "font reference outside fonts dir" }
        return file
    }

    private fun nameFromHref(href: String) = href.split("/").last()

    private fun familyFromName(fontName: String) = fontName.substringBeforeLast("-").lowercase().replace(".otf", "").replace(".ttf", "")
    private fun typeFromName(fontName: String) = fontName.substringAfterLast("-").substringBefore(".").lowercase()

    data class FontFamilyNameWithType(val familyName: String, val type: String)

    companion object : KLogging() {
        private const val BOLD_ITALIC_TYPE = "bolditalic"
        private const val BOLD_TYPE = "bold"
        private const val ITALIC_TYPE = "italic"
        private const val REGULAR_TYPE = "regular"
    }

}

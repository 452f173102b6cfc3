/*
 * Resolves CSS font-family strings to FontFamily objects from book, asset and system fonts,
 * falling back to the system default. The font sources are queried lazily, on first use. getFont
 * walks a comma-separated family list and returns the first name found in the combined map.
 */
package ru.syneren.epub.engine.loading.resources

import java.io.File
import ru.syneren.epub.engine.AssetFontsProvider
import ru.syneren.epub.engine.BookFontsProvider
import ru.syneren.epub.view.text.FontFamily
import ru.syneren.epub.view.text.SystemFontsProvider

class FontsProvider(
    bookFontsProvider: BookFontsProvider,
    assetFontsProvider: AssetFontsProvider,
    systemFontsProvider: SystemFontsProvider,
    bookFile: File
) {

    private val assetFonts by lazy { assetFontsProvider.get() }

    val defaultFontFamily = systemFontsProvider.defaultFont
    val userSelectableFonts by lazy { listOf(defaultFontFamily) + assetFonts.values }

    private val fontFamilies by lazy {
        // With Map plus, the right-hand map wins on duplicate keys, so system fonts override asset
        // fonts, which override book fonts.
        bookFontsProvider.get(bookFile) + assetFonts + systemFontsProvider.fonts
    }

    fun getFont(name: String): FontFamily {
        if (name.isEmpty()) return defaultFontFamily

        // The regex splits on a comma followed by any whitespace, so "'Georgia', serif" yields
        // "'Georgia'" and "serif".
        return name.split(Regex(",(\\s)*"))
            .let { families ->
                val indexOfLastNotEmptyFamily = families.indexOfLast { it.isNotEmpty() }
                // Trailing empty entries are dropped; if all are empty, indexOfLast gives -1, the
                // sublist is empty and the default font is returned.
                families.subList(0, indexOfLastNotEmptyFamily + 1).firstNotNullOfOrNull {
                    var fontFamily = it
                    if (fontFamily.startsWith("\"") && fontFamily.endsWith("\"")) {
                        fontFamily = fontFamily.substring(1, fontFamily.length - 1)
                    }

                    if (fontFamily.startsWith("\'") && fontFamily.endsWith("\'")) {
                        fontFamily = fontFamily.substring(1, fontFamily.length - 1)
                    }

                    // Lookup keys are lowercased, so "'Georgia'" is unquoted and looked up as
                    // "georgia", with "serif" tried next.
                    fontFamilies[fontFamily.lowercase()]
                }
            }
            ?.let { fontFamily ->
                fontFamily
            }
            ?: defaultFontFamily
    }
}

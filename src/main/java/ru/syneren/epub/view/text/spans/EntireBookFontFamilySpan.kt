/*
 * Behaves exactly as FontFamilySpan; only its type sets its instances apart.
 */
package ru.syneren.epub.view.text.spans

import ru.syneren.epub.engine.loading.resources.FontsProvider

class EntireBookFontFamilySpan(
    fontFamilyName: String,
    fontsProvider: FontsProvider
) : FontFamilySpan(fontFamilyName, fontsProvider)

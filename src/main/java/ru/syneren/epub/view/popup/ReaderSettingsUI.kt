package ru.syneren.epub.view.popup

import android.view.View
import ru.syneren.epub.R

/**
 * Empty and "default" both show the localized default name; others pass unchanged.
 */
fun View.displayFontFamilyName(fontFamilyName: String): String {
    return if (fontFamilyName == "" || fontFamilyName == "default") context.getString(R.string.defaultFontName) else fontFamilyName
}

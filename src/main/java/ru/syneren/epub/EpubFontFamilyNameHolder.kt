/*
 * A read-write contract for a font family name that an implementation holds.
 */
package ru.syneren.epub

interface EpubFontFamilyNameHolder {
    var fontFamilyName: String
}

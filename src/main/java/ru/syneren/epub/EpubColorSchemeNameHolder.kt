/*
 * A read-write contract for a color scheme name that an implementation holds.
 */
package ru.syneren.epub

interface EpubColorSchemeNameHolder {
    var colorSchemeName: String
}

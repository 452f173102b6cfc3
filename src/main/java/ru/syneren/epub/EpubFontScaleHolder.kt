/*
 * A read-write contract for an integer font scale that an implementation holds.
 */
package ru.syneren.epub

interface EpubFontScaleHolder {
    var fontScale: Int
}

/*
 * A read-write position: a chapter index plus a progress value within that chapter.
 */
package ru.syneren.epub

interface EpubPositionHolder {
    var chapterIndex: Int
    var chapterProgress: Double
}

/*
 * A contract to prefetch a chapter for a given font scale and font family.
 */
package ru.syneren.epub

import ru.syneren.epub.entities.Chapter

interface ChaptersPrefetcher {
    fun prefetch(chapter: Chapter, fontScale: Int, fontFamilyName: String)
}

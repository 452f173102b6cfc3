/*
 * Holds at most one highlight selection and hands it only to the page whose chapter and page
 * indexes match.
 */
package ru.syneren.epub.view.content

import ru.syneren.epub.entities.search.HighlightSelection

class SelectionHolder {

    var highlightSelection: HighlightSelection? = null

    fun selection(chapterIndex: Int, pageIndex: Int): HighlightSelection? {
        return highlightSelection.let {
            // When nothing is held, the null chapter index matches no Int, so the result is null.
            if (it?.chapterIndex == chapterIndex && it.pageIndex == pageIndex) {
                it
            } else null
        }
    }
}

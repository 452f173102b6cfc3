/*
 * Describes one search hit by chapter, page and title, along with an HTML preview that carries its
 * own start and end offsets.
 */
package ru.syneren.epub.entities.search

class SearchResult(
    val chapterIndex: Int,
    val pageIndex: Int,
    val chapterTitle: String,
    val preview: Preview
) {

    class Preview(
        val startIndex: Int,
        val endIndex: Int,
        val html: String
    )

    /**
     * Chapter and page come from the arguments, not from this result's own properties; the offsets
     * come from the preview.
     */
    fun highlightSelection(chapterIndex: Int, pageIndex: Int): HighlightSelection {
        return HighlightSelection(
            chapterIndex,
            pageIndex,
            preview.startIndex,
            preview.endIndex
        )
    }
}

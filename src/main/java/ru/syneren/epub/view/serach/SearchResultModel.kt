/*
 * Wraps a search hit for display: the chapter title is copied eagerly, while the preview HTML is
 * parsed into a Spanned only when first read, then cached.
 */
package ru.syneren.epub.view.serach

import android.text.Spanned
import androidx.core.text.parseAsHtml
import ru.syneren.epub.entities.search.SearchResult

class SearchResultModel(val searchResult: SearchResult) {
    val chapterTitle = searchResult.chapterTitle
    val preview: Spanned by lazy { searchResult.preview.html.parseAsHtml() }
}

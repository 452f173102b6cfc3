/*
 * Search list item pairing a search result with its issue data and separator flags, using view
 * type 0.
 */
package ru.syneren.library.view.android.view.search

import ru.syneren.library.entity.SearchResult
import ru.syneren.library.entity.aggregate.LibraryIssueData

internal data class SearchResultItem(
        val data: SearchResult,
        val issueData: LibraryIssueData,
        val isSeparatorHidden: Boolean,
        val isSeparatorExpanded: Boolean,
        val isFromUpdate: Boolean) : SearchItem(0)

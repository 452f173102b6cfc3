/*
 * Holds the search results for one library issue and grows them page by page. Update.applyTo
 * returns a copy with the new page appended and canPaginate recomputed.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.SearchResult

data class IssueSearchResults(
    val issueData: LibraryIssueData,
    val searchResults: List<SearchResult>,
    val canPaginate: Boolean
) {

    companion object {
        const val FIRST_PART_COUNT = 3
        const val REST_PART_COUNT = 10
    }

    data class Update(private val searchResults: List<SearchResult>) {
        fun applyTo(issueSearchResults: IssueSearchResults) = with(
            issueSearchResults
        ) {
            // New results go after the existing ones. Paging stays on only if the page had at
            // least REST_PART_COUNT (10) items, so a page of 7 sets canPaginate to false.
            copy(
                searchResults = this.searchResults + this@Update.searchResults,
                canPaginate = this@Update.searchResults.size >= REST_PART_COUNT
            )
        }
    }
}

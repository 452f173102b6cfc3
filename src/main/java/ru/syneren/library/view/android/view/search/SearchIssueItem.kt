/*
 * Wraps one issue's data as a search entry, passing 1 to SearchItem.
 */
package ru.syneren.library.view.android.view.search

import ru.syneren.library.entity.aggregate.LibraryIssueData

internal data class SearchIssueItem(
        val data: LibraryIssueData
): SearchItem(1)

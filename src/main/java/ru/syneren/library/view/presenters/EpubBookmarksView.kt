/*
 * Receives one issue's bookmarks, and every cached issue id and title along with the selected id.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.Bookmark

interface EpubBookmarksView {
	fun displayBookmarks(bookmarks: List<Bookmark>)
	fun displayIssues(
			issueId: Long,
			issueIdsWithTitles: List<Pair<Long, String>>
	)
}

/*
 * Lists the two sort-rule rows the activity reaches through delegation.
 */
package ru.syneren.library.view.android.view.bookmarks.sort

import ru.syneren.library.view.android.view.SortRuleUIBinding

interface BookmarksSortUIBinding {
	val byCreateDateUI: SortRuleUIBinding
	val byIssuePublishDateUI: SortRuleUIBinding
}

/*
 * Sort screen view that shows which rule is selected.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.Bookmark

interface BookmarksSortView {
    fun displaySortRule(sortRule: Bookmark.SortRule)
}

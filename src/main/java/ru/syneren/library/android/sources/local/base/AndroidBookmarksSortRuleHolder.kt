/*
 * Holds the bookmark sort rule in memory only, starting at BY_CREATE_DATE; @Volatile makes changes
 * visible across threads.
 */
package ru.syneren.library.android.sources.local.base

import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder

internal class AndroidBookmarksSortRuleHolder: BookmarksSortRuleHolder {

    @Volatile
    override var sortRule: Bookmark.SortRule = Bookmark.SortRule.BY_CREATE_DATE
}

/*
 * Declares a readable and writable holder for the bookmark sort rule.
 */
package ru.syneren.library.sources.local.base

import ru.syneren.library.entity.Bookmark

interface BookmarksSortRuleHolder {

    var sortRule: Bookmark.SortRule

}

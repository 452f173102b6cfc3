/*
 * Navigation target that the sort screen's presenter calls.
 */
package ru.syneren.library.view.presenters

interface BookmarksSortRouter {
    fun toBookmarks()
}

/*
 * Navigation targets that the bookmarks screen's presenter calls.
 */
package ru.syneren.library.view.presenters

interface BookmarksRouter {
    fun toLibrary()
    fun toEpubBookmarks(issueId: Long)
}

/*
 * Navigation that the bookmarks presenter calls when there are no bookmarks to show.
 */
package ru.syneren.library.view.presenters

interface EpubBookmarksRouter {
	fun toBookmarks()
}

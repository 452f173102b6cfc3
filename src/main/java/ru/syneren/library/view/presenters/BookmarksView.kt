/*
 * Bookmarks screen view that gets split bookmark lists or a load-failure notice.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.aggregate.BookmarkWithPreview

interface BookmarksView {
    fun displayBookmarksWithPreview(interactive: List<BookmarkWithPreview>, epub: List<BookmarkWithPreview>)
    fun displayCanNotGetBookmarksError()
}

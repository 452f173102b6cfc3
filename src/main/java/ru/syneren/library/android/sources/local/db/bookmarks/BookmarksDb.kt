/*
 * Returns the shared bookmarks helper, which init must have set beforehand.
 */
package ru.syneren.library.android.sources.local.db.bookmarks

inline fun getBookmarksDb(): BookmarksSQLiteHelper = BookmarksSQLiteHelper.instance

/*
 * Lets the activity read the spinner and recycler created by the layout component.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.support.v7.widget.RecyclerView
import android.widget.Spinner

interface EpubBookmarksUIBinding {
    val booksSpinner : Spinner
    val bookmarksRecycler : RecyclerView


}

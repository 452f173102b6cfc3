/*
 * Builds the bookmarks layout with Anko: a vertical column with a toolbar holding the issue
 * spinner, above a full-size recycler. createView stores the created views in the binding
 * properties. Those properties can therefore only be read after the activity has called
 * setContentView on this component.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Spinner
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.dip
import org.jetbrains.anko.spinner
import org.jetbrains.anko.recyclerview.v7.recyclerView
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.publisherToolbar

class EpubBookmarksUI : EpubBookmarksUIBinding, AnkoComponent<Context> {

    /**
     * lateinit; reading it before createView runs throws UninitializedPropertyAccessException.
     */
    override lateinit var bookmarksRecycler: RecyclerView

    override lateinit var booksSpinner: Spinner

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        verticalLayout {
            publisherToolbar(R.drawable.ic_back) {
                // A null background removes the default spinner frame, so only the selected item
                // shows inside the toolbar.
                booksSpinner = spinner {
                    background = null
                }.lparams {
                    gravity = Gravity.START
                    rightMargin = dip(5)
                    topMargin = dip(7)
                    bottomMargin = dip(5.5f)
                    width = wrapContent
                    height = matchParent
                }
            }
            bookmarksRecycler = recyclerView {
                // A RecyclerView lays out no items without a layout manager; this one stacks
                // bookmarks vertically.
                layoutManager = LinearLayoutManager(context)
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }
}

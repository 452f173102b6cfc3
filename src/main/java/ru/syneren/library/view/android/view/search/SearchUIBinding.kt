/*
 * Declares the views a search screen exposes. It gives access to the loading, recent-search,
 * results, empty and pinned areas and the search field through one AnkoComponent that also builds
 * them.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent

interface SearchUIBinding : AnkoComponent<Context> {
    val loadingRoot: View
    val recentSearchRecycler: RecyclerView
    val recentSearchRoot: View
    val recentTextView: TextView
    val resultsRecycler: RecyclerView
    val resultsRoot: View
    val searchEdit: EditText
    val notingToShowRoot: View
    val showLessView: View
    val pinnedRoot: ViewGroup
}

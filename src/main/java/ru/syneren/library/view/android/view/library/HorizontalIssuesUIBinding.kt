/*
 * Exposes the views of one horizontal issue row: its recycler, title, divider and a separate fake
 * issue view with its binding.
 */
package ru.syneren.library.view.android.view.library

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import ru.syneren.library.view.android.view.issue.view.ListIssueUIBinding

internal interface HorizontalIssuesUIBinding {
    val recyclerView: RecyclerView
    val titleView: TextView
    val divider: View
    val fakeIssueView: View
    val fakeIssueUI: ListIssueUIBinding
}

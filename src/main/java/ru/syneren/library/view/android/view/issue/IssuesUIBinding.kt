package ru.syneren.library.view.android.view.issue

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUI

/**
 * Gathers the views of the issues screen: content root, loading and reload parts, the issue list,
 * the issue details, and the text shown when there is nothing to show.
 */
interface IssuesUIBinding {
    val contentRootView: ViewGroup

    val loadingRoot: View

    val reloadRoot: View

    val reloadUI: ReloadUIBinding

    val issuesRecycler: RecyclerView

    val detailsIssueUI:DetailsIssueUI<ViewGroup>

    val detailsIssueView:View

    val nothingToShowView: TextView

}

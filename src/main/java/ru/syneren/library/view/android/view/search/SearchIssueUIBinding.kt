/*
 * Declares the views and hooks of a search result row for one issue. It includes a mutable display
 * state, the preview, action, progress and text views, and their sub-UIs.
 */
package ru.syneren.library.view.android.view.search

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ru.syneren.library.view.android.view.issue.ActionUI
import ru.syneren.library.view.android.view.issue.PreviewSize
import ru.syneren.library.view.android.view.issue.view.IssueUIState
import ru.syneren.library.view.android.view.issue.view.ProgressUI

interface SearchIssueUIBinding {

    /**
     * A var, unlike the views, so callers can change it after creation.
     */
    var state: IssueUIState

    val previewView: ImageView
    val actionView: View
    val actionRoot: View
    val progressRoot: FrameLayout
    val descriptionView: TextView
    val titleView: TextView

    val previewSize: PreviewSize

    val progressUI: ProgressUI<ViewGroup>

    val actionUI: ActionUI

    /**
     * pinnedRoot is nullable, so implementations must handle there being no pinned container.
     */
    fun onTopDeltaChange(topVisibleOffset: Int, pinnedRoot: ViewGroup?)

    /**
     * Takes progress as an Int percentage.
     */
    fun onIssueProgressChange(progressInPercents: Int)
}

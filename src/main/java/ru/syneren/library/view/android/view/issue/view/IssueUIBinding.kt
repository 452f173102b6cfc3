/*
 * Views and state exposed by an issue item. Nullable members may be absent, and IssueUI
 * null-checks subscribeView before touching it. IssueUI implements state and isSubscriptionsShowed
 * on top of the views.
 */
package ru.syneren.library.view.android.view.issue.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ru.syneren.library.view.android.view.issue.ActionUI
import ru.syneren.library.view.android.view.issue.PreviewSize

interface IssueUIBinding {
    val progressRoot: FrameLayout
    val progressUI: ProgressUI<ViewGroup>
    val primaryPreviewView: ImageView?
    val previewSize: PreviewSize
    val actionView: TextView
    val actionUI: ActionUI
    val subscribeView: View?
    val titleView: TextView
    val descriptionView: TextView?
    var state: IssueUIState
    var isSubscriptionsShowed: Boolean
}

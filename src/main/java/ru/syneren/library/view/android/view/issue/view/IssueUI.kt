/*
 * Maps IssueUIState to views. Setting state forwards it to actionUI and toggles the progress root
 * and the action view. Setting the subscription flag shows or hides the optional subscribe view.
 */
package ru.syneren.library.view.android.view.issue.view

import android.view.View

abstract class IssueUI: IssueUIBinding {

    /**
     * The initial CanWait bypasses the setter, so views keep their layout defaults until the first
     * assignment.
     */
    final override var state: IssueUIState = CanWait
        set(state) {
            actionUI.state = state
            progressRoot.visibility = if (state == CanSuspend || state == CanSuspendOrOpen) View.VISIBLE else View.GONE
            actionView.visibility = getActionVisibility(state)
            field = state
        }

    /**
     * INVISIBLE rather than GONE keeps the action's layout space; subclasses may override this.
     */
    protected open fun getActionVisibility(state: IssueUIState): Int = if (state == CanSuspend || state == CanSuspendOrOpen) View.INVISIBLE else View.VISIBLE

    override var isSubscriptionsShowed: Boolean = true
        set(value) {
            subscribeView?.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }
}

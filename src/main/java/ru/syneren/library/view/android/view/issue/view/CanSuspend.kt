/*
 * Singleton state for which IssueUI shows the progress root and, by default, makes the action view
 * invisible.
 */
package ru.syneren.library.view.android.view.issue.view

object CanSuspend: IssueUIState()

/*
 * Singleton state that IssueUI handles exactly like CanSuspend for progress and action visibility.
 */
package ru.syneren.library.view.android.view.issue.view

object CanSuspendOrOpen: IssueUIState()

/*
 * Singleton state that IssueUI starts in, before any setter has run.
 */
package ru.syneren.library.view.android.view.issue.view

object CanWait: IssueUIState()

/*
 * Singleton state; IssueUI treats it as a non-progress state, showing the action view.
 */
package ru.syneren.library.view.android.view.issue.view

object CanSubscribe: IssueUIState()

/*
 * Sealed base for issue states, so when-expressions over them can be exhaustive.
 */
package ru.syneren.library.view.android.view.issue.view

sealed class IssueUIState

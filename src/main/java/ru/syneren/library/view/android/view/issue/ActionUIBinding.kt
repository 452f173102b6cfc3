/*
 * Lets callers read and set an issue action state.
 */
package ru.syneren.library.view.android.view.issue

import ru.syneren.library.view.android.view.issue.view.IssueUIState

interface ActionUIBinding {
    var state : IssueUIState
}

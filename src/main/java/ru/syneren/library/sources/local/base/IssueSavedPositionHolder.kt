/*
 * Declares storage for the opened issue id and a per-issue Position map read and written through
 * indexing operators.
 */
package ru.syneren.library.sources.local.base

import ru.syneren.library.Position

interface IssueSavedPositionHolder {

    interface IssuePosition {

        operator fun get(issueId: Long): Position

        operator fun set(issueId: Long, value: Position)

    }

    var openedIssueId: Long?

    var position: IssuePosition

}

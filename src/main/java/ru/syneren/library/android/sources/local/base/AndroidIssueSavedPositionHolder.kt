/*
 * Stores per-issue reading positions and the opened issue id in SavedInfo. Positions are read and
 * written straight through on every call, while the opened issue id is cached after its first
 * read.
 */
package ru.syneren.library.android.sources.local.base

import ru.syneren.library.Position
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder

class AndroidIssueSavedPositionHolder: IssueSavedPositionHolder {
    override var position: IssueSavedPositionHolder.IssuePosition = object : IssueSavedPositionHolder.IssuePosition {
        override fun get(issueId: Long): Position {
            // An issue with nothing saved falls back to article 0, page 0.
            return Position(SavedInfo.getInt(FN.CURRENT_ARTICLE_INDEX, issueId, 0),
                            SavedInfo.getInt(FN.CURRENT_PAGE_INDEX, issueId, 0))
        }

        override fun set(issueId: Long, value: Position) {
            SavedInfo.put(FN.CURRENT_ARTICLE_INDEX, issueId, value.articleIndex)
            SavedInfo.put(FN.CURRENT_PAGE_INDEX, issueId, value.pageIndex)
        }
    }

    override var openedIssueId: Long? = null
        set(value) {
            // Assigning null removes the stored key instead of saving a value, so a later cold
            // read also yields null.
            value?.let {
                SavedInfo.put(FN.OPENED_ISSUE_ID, it)
            } ?: run {
                SavedInfo.remove(FN.OPENED_ISSUE_ID)
            }
            field = value
        }
        get() {
            if (field == null) {
                field = SavedInfo.get(FN.OPENED_ISSUE_ID)?.toLongOrNull()
            }
            return field
        }
}

/*
 * Data access for Preview, listed per issue or for several issues.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.local.dao.base.Dao

interface PreviewsDao : Dao<Preview> {
    fun allByIssueId(issueId: Long): List<Preview>

    fun allByIssueIds(issueIds: List<Long>): List<Preview>

    /**
     * Nullable, so an issue may have no primary preview.
     */
    fun primaryByIssueId(issueId: Long): Preview?

    fun clearNotActual(actualPreviewIds: List<Long>, issueId: Long)
}

/*
 * Reads issue storage-state rows from the library database and corrects their flags against what
 * is on disk. For an interactive issue, a stored or synchronized flag stays true only while
 * resourcesManager reports its issue directory exists, and an EPUB issue keeps its flags as they
 * are. byIssue and byIssues pass rows through that check. notVerifiedByIssueIds returns rows
 * exactly as the table holds them. When ApplicationResourcesProvider holds an issue, byIssue skips
 * the table entirely.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.IssueStorageStatesTable
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class AndroidIssueStorageStatesDao(
        private val applicationResourcesProvider: ApplicationResourcesProvider,
        private val resourcesManager: NapResourcesManager
) : AndroidDao<IssueStorageState>(libraryDb, IssueStorageStatesTable), IssueStorageStatesDao {

    private val table = IssueStorageStatesTable

    override fun byIssue(issue: Issue): IssueStorageState {
        return libraryDb.use {
            if (applicationResourcesProvider.issue != null) {
                //если в ApplicationResourcesProvider есть выпуск, то возвращаем данные как будто данные хранятся
                return@use IssueStorageState(issue.id, true, true)
            }

            // Example: a row with true/true for an interactive issue whose directory is gone comes
            // back false/false. An issue with no row also gets false/false instead of null.
            return@use select(table.name)
                    .whereSimple("_id=${issue.id}")
                    .parseOpt(table.parser)
                    ?.verify(issue)
                    ?: IssueStorageState(issue.id, false, false)
        }
    }

    override fun deleteByIssueIds(issueIds: List<Long>) {
        libraryDb.use {
            delete(table.name, "_id IN(${issueIds.joinSqlIn()})")
        }
    }

    override fun byIssues(issues: List<Issue>): List<IssueStorageState> {
        return libraryDb.use {
            // issuesMap links each returned row back to its Issue through issueId. If an id
            // appears twice in the input, associateBy keeps the later Issue. Issues with no row
            // add nothing to the result, unlike byIssue's false/false default.
            val issueIds = issues.map { it.id }
            val issuesMap = issues.associateBy { it.id }

            select(table.name)
                    .whereSimple("_id IN(${issueIds.joinSqlIn()})")
                    .parseList(table.parser)
                    .map {
                        val issueStorageState = it
                        val issue = issuesMap[it.issueId]

                        // A row whose issueId has no matching entry in the input list is returned
                        // without being checked.
                        if (issue != null) {
                            issueStorageState.verify(issue)
                        } else {
                            issueStorageState
                        }
                    }
        }
    }

    /**
     * Runs the same query as byIssues but without verify, so the flags may claim storage even when
     * the files are missing.
     */
    override fun notVerifiedByIssueIds(issueIds: List<Long>): List<IssueStorageState> {
        return libraryDb.use {
            select(table.name)
                    .whereSimple("_id IN(${issueIds.joinSqlIn()})")
                    .parseList(table.parser)
        }
    }

    /**
     * The checks can only clear flags, never set them: true becomes false when the directory is
     * missing, and false always stays false. The when covers every Issue.Type branch, so adding a
     * new type means adding a branch here.
     */
    private fun IssueStorageState.verify(issue: Issue): IssueStorageState {
        val isIssueExists = when (issue.type) {
            Issue.Type.INTERACTIVE -> resourcesManager.isIssueDirExists(issueId)
            Issue.Type.EPUB -> true
        }
        return copy(
                isStorage = isStorage && isIssueExists,
                isSynchronized = isSynchronized && isIssueExists
        )
    }
}

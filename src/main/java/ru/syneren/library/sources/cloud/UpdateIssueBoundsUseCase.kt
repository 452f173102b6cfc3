/*
 * Refreshes an interactive issue's landSize and portSize from the server, stores it and returns
 * it. The issue is read by id first, and a missing one fails the Deferred with
 * IssueNotFoundException; other issue types come back unchanged with no server call or save.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Issue
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.IssuesDao

class UpdateIssueBoundsUseCase(
    private val api: Api,
    private val issuesDao: IssuesDao
) : UseCase<Issue, UpdateIssueBoundsUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Issue> =
        scope.async {
            var issue = issuesDao.byId(params.issueId) ?: throw IssueNotFoundException(params.issueId)
            // Only interactive issues have bounds fetched from the server
            if (issue.type != Issue.Type.INTERACTIVE) {
                return@async issue
            }
            // The response's two components become landSize and portSize, in that order.
            api.issueNit(issue.id, issue.magazineId).apply {
                issue = issue.copy(
                    landSize = component1(),
                    portSize = component2()
                )
            }
            // Reached only for interactive issues, so the saved row holds the server's sizes.
            issuesDao.save(issue)
            return@async issue
        }

    data class Params(val issueId: Long)
}

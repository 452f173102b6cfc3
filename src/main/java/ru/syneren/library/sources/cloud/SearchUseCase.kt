/*
 * Runs a text search on the server and pairs each hit with its issue data, dropping hits that have
 * none. Inside one async block it fetches the search map, then the magazines, then issue data for
 * those magazines keyed by issue id, so each step waits on the one before.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.execute
import ru.syneren.library.sources.GetLibraryIssuesDataUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.GetMagazinesUseCase

class SearchUseCase(
    private val api: Api,
    private val cloudGetLibraryIssuesDataUseCase: CloudGetLibraryIssuesDataUseCase,
    private val getMagazinesUseCase: GetMagazinesUseCase
) : UseCase<List<IssueSearchResults>, SearchUseCase.Params> {

    override fun execute(
        params: Params,
        scope: CoroutineScope
    ): Deferred<List<IssueSearchResults>> {
        return scope.async {
            // The result is read as a map from issue id to that issue's snippets.
            val map = api.search(params.q, params.snippetSize)
            val magazines =
                getMagazinesUseCase.execute(scope).await()
            // The lookup map keeps the last entry if two share an issue id.
            val issuesDataMap = cloudGetLibraryIssuesDataUseCase.execute(
                GetLibraryIssuesDataUseCase.Params(
                    magazines.map { it.id },
                    setOf()
                ), scope
            ).await()
                .associateBy { it.issue.id }
            val res = mutableListOf<IssueSearchResults>()
            map.forEach {
                val snippets = it.value
                // Search hits for issues without loaded data are skipped
                val issueData = issuesDataMap[it.key]
                // The flag is set once the snippet count reaches FIRST_PART_COUNT: if that were 3,
                // three snippets give true and two give false.
                val ir = IssueSearchResults(
                    issueData ?: return@forEach,
                    snippets,
                    snippets.size >= IssueSearchResults.FIRST_PART_COUNT
                )
                res.add(ir)
            }
            res
        }
    }

    data class Params(
        val q: String,
        val snippetSize: Int
    )
}

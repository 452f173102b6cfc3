/*
 * Fetches one more page of search results for an issue from the server and returns it wrapped as
 * IssueSearchResults.Update, in a Deferred on the caller's scope.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.sources.cloud.base.Api

class PaginateSearchUseCase(
        private val api: Api
) : UseCase<IssueSearchResults.Update, PaginateSearchUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope) = scope.async {
        val searchResults = api.paginateSearch(
                params.q,
                params.issueId,
                params.offset,
                params.snippetSize
        )
        // The page is only wrapped and returned; nothing is written to the local DAOs here.
        IssueSearchResults.Update(searchResults)
    }


    /**
     * The values of offset and snippetSize go to the server unchanged, with no range checks in
     * this use case.
     */
    data class Params(
            val q: String,
            val issueId: Long,
            val offset: Int,
            val snippetSize: Int
    )

}

/*
 * Asks the API for search suggestions for a query inside async on the caller's scope, telling it
 * whether a current user is stored locally.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.SearchTips
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UsersDao

class GetSearchTipsUseCase(
    private val api: Api,
    private val usersDao: UsersDao
) : UseCase<SearchTips, GetSearchTipsUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<SearchTips> = scope.async {
        // A user counts as authorized only if the DAO has a current user; no token is checked
        // here.
        val isUserAuthorized = usersDao.current() != null

        api.searchTips(
            q = params.q,
            isAuthorized = isUserAuthorized
        )
    }

    data class Params(
        val q: String
    )
}

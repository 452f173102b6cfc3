/*
 * Loads banners for every magazine id from the remote API inside scope.async, hands the combined
 * list to the banner DAO, then returns only the banners matching the requested orientation.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Banner
import ru.syneren.library.sources.GetBannersUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.BannersDao

class CloudGetBannersUseCase(
    private val api: Api,
    private val bannersDao: BannersDao
) : GetBannersUseCase {

    override fun execute(params: GetBannersUseCase.Params, scope: CoroutineScope): Deferred<List<Banner>> = scope.async {
        api.run {
            val banners = ArrayList<Banner>().apply {
                params.magazineIds.forEach { issueId ->
                    addAll(banners(issueId))
                }
            }
            bannersDao.clearNotActual(banners)
            bannersDao.save(banners)
            // The DAO receives every fetched banner regardless of orientation; only the returned
            // list is filtered.
            banners.filter { it.orientation.coversBy(params.orientation) }
        }
    }
}

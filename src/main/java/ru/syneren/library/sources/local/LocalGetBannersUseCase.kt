/*
 * Collects banners for several magazines at a single orientation from the local DAO, one
 * sequential lookup per magazine inside an async block on the caller's scope.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Banner
import ru.syneren.library.sources.GetBannersUseCase
import ru.syneren.library.sources.local.dao.BannersDao

class LocalGetBannersUseCase(private val bannersDao: BannersDao) : GetBannersUseCase {
    override fun execute(params: GetBannersUseCase.Params, scope: CoroutineScope): Deferred<List<Banner>> =
        scope.async {
            val list = arrayListOf<Banner>()
            // Results are appended in the order of params.magazineIds. An empty id list yields an
            // empty result, and a duplicated id adds its banners twice.
            params.magazineIds.forEach { magazineId ->
                list += bannersDao.byMagazineAndOrientation(magazineId, params.orientation)
            }
            list
        }
}

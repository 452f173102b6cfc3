/*
 * Sets or clears the current magazine by id and returns the selected magazine through the
 * Deferred.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Magazine
import ru.syneren.library.exceptions.MagazineNotFoundException
import ru.syneren.library.sources.local.dao.MagazinesDao

class SetCurrentMagazineUseCase(private val magazinesDao: MagazinesDao) : UseCase<Magazine?, SetCurrentMagazineUseCase.Params> {
    override fun execute(params: Params, scope: CoroutineScope): Deferred<Magazine?> = scope.async {
        // A null id skips the lookup and leads to clearing the current magazine; an unknown id
        // throws before any change is made.
        params.magazineId?.let {
            magazinesDao.byId(it) ?: throw MagazineNotFoundException(it)
        }.also {
            if (it != null) {
                magazinesDao.setCurrent(it.id)
            } else {
                magazinesDao.dropCurrent()
            }
        }
    }

    data class Params(val magazineId: Long?)
}

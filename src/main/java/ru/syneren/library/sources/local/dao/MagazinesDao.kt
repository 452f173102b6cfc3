/*
 * Data access for Magazine, which tracks a current magazine that setCurrent picks by id and
 * dropCurrent clears; any() and current() may return null.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Magazine
import ru.syneren.library.sources.local.dao.base.Dao

interface MagazinesDao : Dao<Magazine> {
    fun any(): Magazine?

    fun current(): Magazine?

    fun dropCurrent()

    fun setCurrent(magazineId: Long)

    fun byId(magazineId: Long): Magazine?

    fun byTitle(title: String): Magazine?

    fun allByPublisher(publisherId: Long): List<Magazine>

    /**
     * Takes a whole list of magazines in one call.
     */
    fun set(magazines: List<Magazine>)
}

/*
 * Data access for Banner records, queried per magazine and Orientation.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Orientation
import ru.syneren.library.sources.local.dao.base.Dao

interface BannersDao : Dao<Banner> {
    /**
     * Takes the current banners as a Collection, with no magazine filter, unlike the other
     * clearNotActual methods.
     */
    fun clearNotActual(actual: Collection<Banner>)

    fun byMagazineAndOrientation(
        magazineId: Long,
        orientation: Orientation
    ): List<Banner>
}

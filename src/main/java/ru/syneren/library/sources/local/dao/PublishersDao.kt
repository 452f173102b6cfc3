/*
 * Data access for Publisher by numeric id, where any() may return null.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Publisher
import ru.syneren.library.sources.local.dao.base.Dao

interface PublishersDao : Dao<Publisher> {
    fun byId(publisherId: Long): Publisher?

    fun any(): Publisher?
}

/*
 * Data access for Tag, filtered by a list of magazine ids.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Tag
import ru.syneren.library.sources.local.dao.base.Dao

interface TagsDao : Dao<Tag> {
    fun allByMagazineIds(magazineIds: List<Long>): List<Tag>
}

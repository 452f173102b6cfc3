/*
 * Converts one database row, given as a column-name map, into an immutable Entity using the
 * reusable parser held by this stateless object.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

internal object ActiveAndroidCover {
    const val name = "IssueCoverModel"
    val parser = object: MapRowParser<Entity> {
        override fun parseRow(columns: Map<String, Any?>): Entity {
            // Each value uses a safe cast, so absent or differently typed columns become null; the
            // flags isHor, isChecked, isList, isBig and isSpecial are true only for the Long 1, so
            // a stored 0, null or non-Long value reads as false.
            return Entity(
                    Id = columns["Id"] as? Long,
                    coverId = columns["coverId"] as? Long,
                    IssueModel = columns["IssueModel"] as? Long,
                    isHor = (columns["isHor"] as? Long)  == 1L,
                    name = columns["name"] as? String,
                    w = columns["w"] as? Long,
                    h = columns["h"] as? Long,
                    isChecked = (columns["isChecked"] as? Long) == 1L,
                    isList = (columns["isList"] as? Long) == 1L,
                    isBig = (columns["isBig"] as? Long) == 1L,
                    isSpecial = (columns["isSpecial"] as? Long) == 1L
            )
        }

    }

    data class Entity (
            val Id: Long?,
            val coverId: Long?,
            val IssueModel: Long?,
            val isHor: Boolean,
            val name: String?,
            val w: Long?,
            val h: Long?,
            val isChecked: Boolean,
            val isList: Boolean,
            val isBig: Boolean,
            val isSpecial: Boolean
    )
}

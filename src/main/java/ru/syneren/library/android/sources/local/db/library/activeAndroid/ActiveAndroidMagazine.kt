/*
 * Converts a MagazineModel row, given as a column-name-to-value map, into an Entity whose nullable
 * fields come from safe casts.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidMagazine {
    const val name = "MagazineModel"

    data class Entity(
            val Id: Long?,
            val username: String?,
            val password: String?,
            val title: String?,
            val isEnabled: Boolean
    )

    val parser = object : MapRowParser<Entity> {
        override fun parseRow(columns: Map<String, Any?>): Entity {
            // isEnabled is read as an integer flag: only a stored 1L gives true, while 0, null, a
            // missing column or a non-Long value all give false.
            return Entity(
                    columns["Id"] as? Long,
                    columns["username"] as? String,
                    columns["password"] as? String,
                    columns["title"] as? String,
                    (columns["isEnabled"] as? Long) == 1L
            )
        }
    }

}

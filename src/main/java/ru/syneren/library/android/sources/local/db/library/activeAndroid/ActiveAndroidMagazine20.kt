/*
 * Maps one MagazineModelNew row, given as a column-name-to-value map, onto an Entity holding
 * magazine, user and publisher fields. Each field is read with a safe cast, so parsing does not
 * throw on a missing or mistyped column.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidMagazine20 {
    const val name = "MagazineModelNew"

    data class Entity(
            val Id: Long?,
            val magazineId: Long?,
            val magazineName: String?,
            val userEmail: String?,
            val userLogin: String?,
            val roles: Long?,
            val publisherId: Long?,
            val publisherName: String?
    )

    val parser = object : MapRowParser<Entity> {
        override fun parseRow(columns: Map<String, Any?>): Entity {
            // Keys must match the column names exactly, case included, or that field comes back
            // null.
            return Entity(
                    columns["Id"] as? Long,
                    columns["magazineId"] as? Long,
                    columns["magazineName"] as? String,
                    columns["userEmail"] as? String,
                    columns["userLogin"] as? String,
                    columns["roles"] as? Long,
                    columns["publisherId"] as? Long,
                    columns["publisherName"] as? String
            )
        }
    }

}

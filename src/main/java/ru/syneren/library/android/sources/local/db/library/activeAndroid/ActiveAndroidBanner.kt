/*
 * Converts one row map into an Entity through an Anko MapRowParser.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidBanner {

    const val name = "BannerModel"

    val parser: MapRowParser<Entity> = object : MapRowParser<Entity> {
        override fun parseRow(columns: Map<String, Any?>): Entity {

            // Every field uses a safe cast and is nullable, so an empty map yields an Entity of
            // all nulls instead of an exception.
            return Entity(
                    Id = columns["Id"] as? Long,
                    img = columns["img"] as? String,
                    href = columns["href"] as? String,
                    MagazineModel = columns["MagazineModel"] as? Long,
                    MagazineModel20 = columns["MagazineModel20"] as? Long
            )
        }
    }

    data class Entity(
            val Id: Long?,
            val img: String?,
            val href: String?,
            val MagazineModel: Long?,
            val MagazineModel20: Long?
    )
}

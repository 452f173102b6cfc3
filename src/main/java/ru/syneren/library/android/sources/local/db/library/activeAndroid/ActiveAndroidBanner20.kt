/*
 * Maps one database row, handed over as a map from column name to value, into an immutable Entity
 * through the reusable parser; the object holds no mutable state, so one parser serves every row.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

internal object ActiveAndroidBanner20 {
    const val name = "BannerModelNew"
    val parser = object: MapRowParser<Entity> {
        // Each column is read with a safe cast, so a missing column or a value of another type
        // becomes null instead of throwing.
        override fun parseRow(columns: Map<String, Any?>): Entity {
            // is_block is true only when the column holds the Long 1; null, 0 or a non-Long value
            // all give false.
            return Entity(
                    Id = columns["Id"] as? Long,
                    id_banner = columns["id_banner"] as? Long,
                    format_banner = columns["format_banner"] as? String,
                    data_banner = columns["data_banner"] as? String,
                    href_banner = columns["href_banner"] as? String,
                    place_banner = columns["place_banner"] as? String,
                    type_banner = columns["type_banner"] as? String,
                    number_banners = columns["number_banners"] as? Long,
                    date_creation = columns["date_creation"] as? Long,
                    date_update = columns["date_update"] as? Long,
                    orientation_banner = columns["orientation_banner"] as? String,
                    is_block = (columns["is_block"] as? Long) == 1L,
                    MagazineModel20 = columns["MagazineModel20"] as? Long
            )
        }

    }

    /**
     * All fields except is_block are nullable, matching what the parser can yield.
     */
    data class Entity (
            val Id: Long?,
            val id_banner: Long?,
            val format_banner: String?,
            val data_banner: String?,
            val href_banner: String?,
            val place_banner: String?,
            val type_banner: String?,
            val number_banners: Long?,
            val date_creation: Long?,
            val date_update: Long?,
            val orientation_banner: String?,
            val is_block: Boolean,
            val MagazineModel20: Long?
    )
}

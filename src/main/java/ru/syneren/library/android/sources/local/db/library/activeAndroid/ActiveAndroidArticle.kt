/*
 * Converts database rows from the table named below into Entity values, using Anko's MapRowParser.
 * The parser reads each column by name from the row map and fills an Entity in constructor order.
 * Integer flag columns become Booleans along the way.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidArticle {

    /**
     * Table name for these rows; the column keys read by the parser must match this table's
     * columns.
     */
    const val name = "ArticleModel"

    val parser: MapRowParser<Entity> = object : MapRowParser<Entity> {
        // Safe casts turn a missing column, or one holding another type, into null instead of
        // throwing. For the seven flags that null never equals 1L, so the flag reads as false,
        // just as a stored 0 or 2 would.
        override fun parseRow(columns: Map<String, Any?>): Entity {
            // Boolean flags are stored as integer columns, where 1 means true
            return Entity(
                columns["Id"] as? Long,
                columns["ArticleMetaModel"] as? Long,
                columns["innerId"] as? String,
                columns["title"] as? String,
                columns["description"] as? String,
                columns["landscapeBounds"] as? Long,
                columns["portraitBounds"] as? Long,
                columns["wideDimension"] as? Long,
                columns["narrowDimension"] as? Long,
                columns["orientation"] as? Long,
                (columns["smoothScrolling"] as? Long) == 1L,
                (columns["isHorizontalLayout"] as? Long) == 1L,
                (columns["isAdvertisement"] as? Long) == 1L,
                (columns["hideFromTOC"] as? Long) == 1L,
                (columns["hasAudio"] as? Long) == 1L,
                (columns["hasVideo"] as? Long) == 1L,
                (columns["hasSlideshow"] as? Long) == 1L
            )
        }
    }

    /**
     * Holds one parsed row. Every field may be null except the flags, which are always set because
     * each comes from a comparison.
     */
    data class Entity(
        val Id: Long?,
        val ArticleMetaModel: Long?,
        val innerId: String?,
        val title: String?,
        val description: String?,
        val landscapeBounds: Long?,
        val portraitBounds: Long?,
        val wideDimension: Long?,
        val narrowDimension: Long?,
        val orientation: Long?,
        val smoothScrolling: Boolean,
        val isHorizontalLayout: Boolean,
        val isAdvertisement: Boolean,
        val hideFromTOC: Boolean,
        val hasAudio: Boolean,
        val hasVideo: Boolean,
        val hasSlideshow: Boolean
    )
}

/*
 * Turns one row's column-to-value map into an Entity through parser, with name giving the model
 * name for these rows.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidIssueBounds {
    const val name = "IssueBoundsModel"

    data class Entity(
            val Id: Long?,
            val viewW: Long?,
            val viewH: Long?
    )

    val parser = object : MapRowParser<Entity> {
        /**
         * A missing column or a value not held as Long yields null instead of throwing.
         */
        override fun parseRow(columns: Map<String, Any?>): Entity {
            return Entity(
                    columns["Id"] as? Long,
                    columns["viewW"] as? Long,
                    columns["viewH"] as? Long
            )
        }
    }

}

/*
 * Rebuilds a PurchaseModel row as an Entity: parser gets the row as a column-name-to-value map and
 * safe-casts each entry to its field's type. Numeric columns such as purchaseDate, startDate and
 * endDate must arrive as Long, and text columns as String.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidPurchase {
    const val name = "PurchaseModel"

    data class Entity(
            val Id: Long?,
            val sku: String?,
            val orderId: String?,
            val purchaseDate: Long?,
            val token: String?,
            val startDate: Long?,
            val endDate: Long?,
            val type: String?,
            val source: String?
    )

    val parser = object : MapRowParser<Entity> {
        override fun parseRow(columns: Map<String, Any?>): Entity {
            // A column that is absent or holds another type becomes null, so callers must check
            // every field before use.
            return Entity(
                    columns["Id"] as? Long,
                    columns["sku"] as? String,
                    columns["orderId"] as? String,
                    columns["purchaseDate"] as? Long,
                    columns["token"] as? String,
                    columns["startDate"] as? Long,
                    columns["endDate"] as? Long,
                    columns["type"] as? String,
                    columns["source"] as? String
            )
        }
    }

}

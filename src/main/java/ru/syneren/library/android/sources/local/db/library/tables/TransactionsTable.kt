/*
 * Maps Transaction entities to the transactions table. The table is keyed by the product id, so it
 * holds at most one transaction per product, and that id also references the primary key of the
 * products table. create builds the table if it is absent, and valuesFrom turns a Transaction into
 * column-value pairs with enums written as text. parser rebuilds a Transaction from a row map and
 * reads the enums back with valueOf.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.FOREIGN_KEY
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction

internal object TransactionsTable : Table<Transaction> {

    private var tableName = "transactions"
    override val name get() = tableName

    /**
     * @see Transaction.productId
     */
    const val productId = "_id"

    /**
     * @see Transaction.magazineId
     */
    const val magazineId = "id_magazine"

    /**
     * @see Transaction.productType
     */
    const val productType = "type_product"

    /**
     * @see Transaction.orderId
     */
    const val orderId = "order_id_transaction"

    /**
     * @see Transaction.time
     */
    const val time = "time_transaction"

    /**
     * @see Transaction.type
     */
    const val type = "type_transaction"

    /**
     * @see Transaction.source
     */
    const val source = "source_transaction"

    /**
     * @see Transaction.token
     */
    const val token = "token_transaction"

    /**
     * @see Transaction.subscriptionEndTime
     */
    const val subscriptionEndTime = "time_end_subscription"

    /**
     * productId, productType, time and source are cast strictly and throw on null. productType and
     * source also throw on text that names no constant of their enum. orderId and token become
     * null when missing. For subscriptionEndTime, a stored 5000 stays 5000, while -1 or null
     * becomes null.
     */
    val parser: MapRowParser<Transaction> = object : MapRowParser<Transaction> {
        override fun parseRow(columns: Map<String, Any?>): Transaction = Transaction(
            productId = columns[productId] as String,
            magazineId = columns[magazineId] as Long?,
            productType = Product.Type.valueOf(columns[productType] as String),
            orderId = columns[orderId] as? String,
            time = columns[time] as Long,
            source = Transaction.Source.valueOf(columns[source] as String),
            token = columns[token] as? String,
            // Negative end times are stored for subscriptions without an end
            subscriptionEndTime = (columns[subscriptionEndTime] as? Long)?.takeIf { it >= 0L }
        )
    }

    fun create(db: SQLiteDatabase) {
        // productId is both the primary key and a foreign key to ProductsTable.id, so when foreign
        // keys are enforced, inserting a transaction succeeds only if its product row already
        // exists.
        db.createTable(name, true,
                productId to TEXT + PRIMARY_KEY,
                magazineId to INTEGER,
                productType to TEXT,
                orderId to TEXT,
                time to INTEGER,
                type to TEXT,
                source to TEXT,
                token to TEXT,
                subscriptionEndTime to INTEGER,
                FOREIGN_KEY(productId, ProductsTable.name, ProductsTable.id))
    }

    /**
     * Enums are stored through toString, and subscriptionEndTime is written unchanged, including
     * null.
     */
    override fun valuesFrom(entity: Transaction) = arrayOf(
            productId to entity.productId,
            magazineId to entity.magazineId,
            productType to entity.productType.toString(),
            orderId to entity.orderId,
            time to entity.time,
            source to entity.source.toString(),
            token to entity.token,
            subscriptionEndTime to entity.subscriptionEndTime
    )
}

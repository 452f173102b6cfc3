/*
 * Maps Product entities to and from rows of a SQLite table through Anko's database helpers. The
 * string constants name the columns. create builds the table, valuesFrom turns a Product into
 * column-value pairs for writing, and parser rebuilds a Product from a row map keyed by the same
 * constants. Booleans and the optional subscription duration live in INTEGER columns and the type
 * is stored as text, so each reading in parser has to match what valuesFrom writes.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.FOREIGN_KEY
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.Product

internal object ProductsTable : Table<Product> {

    private var tableName = "products"
    /**
     * Read through this getter on each access, so create and the foreign key in the transactions
     * table both use whatever tableName holds at that moment.
     */
    override val name get() = tableName

    /**
     * @see Product.id
     */
    const val id = "_id"

    /**
     * @see Product.magazineId
     */
    const val magazineId = "id_magazine"

    /**
     * @see Product.durationTitle
     */
    const val durationTitle = "title_product"

    /**
     * @see Product.title
     */
    const val title = "true_title_product"

    /**
     * @see Product.formattedPrice
     */
    const val formattedPrice = "price_product"

    /**
     * @see Product.type
     */
    const val type = "type_product"

    /**
     * @see Product.currencyCode
     */
    const val currencyCode = "currency_code_product"

    /**
     * @see Product.price
     */
    const val price = "price_number_product"

    /**
     * @see Product.isSubscriptionOpenAllIssues
     */
    const val isSubscriptionOpenAllIssues = "open_all_issues_subscription"

    /**
     * @see Product.subscriptionIsPurchase
     */
    const val subscriptionIsPurchase = "is_purchase_subscription"

    /**
     * @see Product.isSubscriptionLegacy
     */
    const val isSubscriptionLegacy = "is_legacy_subscription"

    /**
     * @see Product.subscriptionDuration.months
     */
    const val subscriptionDurationMonths = "duration_months_subscription"

    /**
     * @see Product.subscriptionDuration.milliseconds
     */
    const val subscriptionDurationMilliseconds = "duration_milliseconds_subscription"

    /**
     * INTEGER columns arrive as Long and REAL columns as Double. The strict casts on id and type
     * throw if the value is null or of another type, while the as? casts turn a missing or
     * mismatched value into null. type also throws when the stored text names no Product.Type
     * constant.
     */
    val parser: MapRowParser<Product> = object : MapRowParser<Product> {
        // Flag columns become true only for the Long 1: 1L gives true, while 0L, null or a
        // non-Long value all give false.
        override fun parseRow(columns: Map<String, Any?>): Product = Product(
            id = columns[id] as String,
            magazineId = columns[magazineId] as Long?,
            durationTitle = columns[durationTitle] as? String,
            title = columns[title] as? String,
            formattedPrice = columns[formattedPrice] as? String,
            type = Product.Type.valueOf(columns[type] as String),
            currencyCode = columns[currencyCode] as? String,
            price = columns[price] as? Double,
            isSubscriptionOpenAllIssues = (columns[isSubscriptionOpenAllIssues] as? Long)?.let { it == 1L }
                ?: false,
            subscriptionIsPurchase = (columns[subscriptionIsPurchase] as? Long)?.let { it == 1L }
                ?: false,
            isSubscriptionLegacy = (columns[isSubscriptionLegacy] as? Long)?.let { it == 1L } ?: false,
            // A duration exists only when both of its columns are set
            subscriptionDuration = ((columns[subscriptionDurationMonths] as Long?)?.toInt()
                    to (columns[subscriptionDurationMilliseconds] as Long?))
                .let { (months, milliseconds) ->
                    if (months != null && milliseconds != null)
                        // For example, months 12 with milliseconds 0 yields a duration, while
                        // months 12 with a null milliseconds column yields null; months are
                        // narrowed from Long to Int.
                        Product.SubscriptionDuration(months, milliseconds)
                    else null
                }
        )
    }

    fun create(db: SQLiteDatabase) {
        // Passing true creates the table only if it does not exist yet. Because the magazine
        // column references _id of the magazines table, when SQLite enforces foreign keys a
        // non-null magazineId must match an existing magazine.
        db.createTable(name, true,
                id to TEXT + PRIMARY_KEY,
                magazineId to INTEGER,
                durationTitle to TEXT,
                title to TEXT,
                formattedPrice to TEXT,
                type to TEXT,
                currencyCode to TEXT,
                price to REAL,
                isSubscriptionOpenAllIssues to INTEGER,
                subscriptionIsPurchase to INTEGER,
                isSubscriptionLegacy to INTEGER,
                subscriptionDurationMonths to INTEGER,
                subscriptionDurationMilliseconds to INTEGER,
                FOREIGN_KEY(magazineId, MagazinesTable.name, "_id"))
    }

    /**
     * type is written through toString and read back in parser with valueOf. subscriptionDuration
     * is split into its two columns, and both are null when there is no duration.
     */
    override fun valuesFrom(entity: Product) = arrayOf(
            id to entity.id,
            magazineId to entity.magazineId,
            durationTitle to entity.durationTitle,
            title to entity.title,
            formattedPrice to entity.formattedPrice,
            type to entity.type.toString(),
            currencyCode to entity.currencyCode,
            price to entity.price,
            isSubscriptionOpenAllIssues to entity.isSubscriptionOpenAllIssues,
            subscriptionIsPurchase to entity.subscriptionIsPurchase,
            isSubscriptionLegacy to entity.isSubscriptionLegacy,
            subscriptionDurationMonths to entity.subscriptionDuration?.months,
            subscriptionDurationMilliseconds to entity.subscriptionDuration?.milliseconds
    )
}

/*
 * Converts Issue entities to and from rows of the "issues" SQLite table using Anko's database
 * helpers. create builds the table, valuesFrom flattens an Issue into column/value pairs for
 * writing, and parser rebuilds an Issue from a row map. Covers are kept outside the table:
 * valuesFrom writes them as a JSON array into SavedInfo under the issue id, and parser reads that
 * array back. Both sides must therefore agree on the FN.FUUUU_COVER_IDS key and on the cover JSON
 * shape. Booleans and optional sizes are flattened into integer columns and are restored by
 * comparing the stored value to 1.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.FOREIGN_KEY
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.android.sources.local.db.toInt
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.napint.json.gson.GsonJsonBridge

object IssuesTable : Table<Issue> {

    /**
     * create uses this as the table name, and PreviewsTable uses it as the target of its foreign
     * key.
     */
    override var name: String = "issues"

    /**
     * These are the column names shared by create, parser and valuesFrom. PreviewsTable's foreign
     * key refers to id, so renaming id also changes that table's schema.
     */
    const val id = "_id"
    const val title = "title_issue"
    const val description = "description_issue"
    const val magazineId = "id_magazine"
    const val createTime = "create_time_issue"
    const val updateTime = "update_time_issue"
    const val publishTime = "publish_time_issue"
    const val productId = "id_product"
    const val orientation = "orientation_issue"
    const val landWidth = "land_width_issue"
    const val landHeight = "land_height_issue"
    const val portWidth = "port_width_issue"
    const val portHeight = "port_height_issue"
    /**
     * hasLand and hasPort record whether the matching width and height columns hold a real size,
     * because a missing size is still written as 0 by 0.
     */
    const val hasLand = "has_land_issue"
    const val hasPort = "has_port_issue"
    const val isActive = "is_active_issue"
    const val isPublished = "is_published_issue"
    const val isBlocked = "is_blocked_issue"
    const val isReversed = "is_reversed_issue"
    const val isSpecial = "is_special_issue"
    const val type = "type_issue"
    /**
     * Tag ids are stored as comma-joined text, so [3, 17] becomes "3,17" and an empty list becomes
     * "".
     */
    const val tags = "tags_issue"



    /**
     * Because of ifNotExists, calling this on a database that already has the table leaves the
     * table and its rows as they are, so column changes here never reach an existing table.
     */
    fun create(db: SQLiteDatabase) = db.createTable(
        tableName = name,
        ifNotExists = true,
        columns = *arrayOf(
            id                  to INTEGER + PRIMARY_KEY,
            title               to TEXT,
            description         to TEXT,
            magazineId          to INTEGER,
            createTime          to INTEGER,
            updateTime          to INTEGER,
            publishTime         to INTEGER,
            productId           to TEXT,
            orientation          to TEXT,
            landWidth           to INTEGER,
            landHeight          to INTEGER,
            portWidth           to INTEGER,
            portHeight          to INTEGER,
            hasLand               to INTEGER,
            hasPort               to INTEGER,
            isActive            to INTEGER,
            isPublished         to INTEGER,
            isBlocked           to INTEGER,
            isReversed          to INTEGER,
            isSpecial           to INTEGER,
            type                to TEXT,
            tags                to TEXT,
            FOREIGN_KEY(
                id,
                IssueStorageStatesTable.name,
                "_id"
            ),
            FOREIGN_KEY(
                productId,
                TransactionsTable.name,
                "_id"
            ),
            FOREIGN_KEY(
                productId,
                ProductsTable.name,
                "_id"
            ),
            FOREIGN_KEY(
                magazineId,
                MagazinesTable.name,
                MagazinesTable.id
            )
        )
    )

    /**
     * valuesFrom uses this bridge to build the cover JSON array and to serialise each cover.
     */
    private val jsonWrappersBridge = GsonJsonBridge(true)

    /**
     * Anko passes a map of column names to values, and SQLite integers arrive as Long. Each "as
     * Long" or "as String" cast throws ClassCastException if the column holds null or another
     * type.
     */
    val parser: MapRowParser<Issue> = object : MapRowParser<Issue> {
        override fun parseRow(columns: Map<String, Any?>): Issue {
            val id = columns[IssuesTable.id] as Long
            val magazineId = (columns[IssuesTable.magazineId] as Long)
            // Covers are not stored in the table but in SavedInfo as a JSON array keyed by issue id
            val coverIds = GsonJsonBridge(true).parse(
                    SavedInfo.get(FN.FUUUU_COVER_IDS, id) ?: "[]"
            ).asJsonArray

            // Every array element must be a JSON object. When SavedInfo has no entry, the "[]"
            // fallback produces an empty cover list.
            val covers = coverIds.map { Issue.Cover.fromJson(it.asJsonObject) }

            val title = columns[IssuesTable.title] as String
            val description = columns[IssuesTable.description] as String
            val creationDate = columns[createTime] as Long
            val updateTime = columns[IssuesTable.updateTime] as Long
            val publishTime = columns[IssuesTable.publishTime] as Long
            // A null, empty or whitespace-only product id is read back as null, meaning no
            // product.
            val productId = (columns[IssuesTable.productId] as? String)?.takeIf { !it.isBlank() }
            // valueOf throws IllegalArgumentException unless the stored text matches an
            // Orientation constant name exactly.
            val orientation = Orientation.valueOf(columns[IssuesTable.orientation] as String)
            // The size is rebuilt only when its flag is exactly 1. Otherwise the stored width and
            // height are ignored, so hasLand 0 with 0x0 stored gives a null landSize.
            val landSize = if (columns[hasLand] == 1L) ViewSize(
                (columns[landWidth] as Long).toInt(),
                (columns[landHeight] as Long).toInt()
            ) else null
            val portSize = if (columns[hasPort] == 1L) ViewSize(
                (columns[portWidth] as Long).toInt(),
                (columns[portHeight] as Long).toInt()
            ) else null
            // Only a stored 1 counts as true. Any other value, including null, gives false.
            val isActive = columns[IssuesTable.isActive] == 1L
            val isPublished = columns[IssuesTable.isPublished] == 1L
            val isBlocked = columns[IssuesTable.isBlocked] == 1L
            val isReversed = columns[IssuesTable.isReversed] == 1L
            val isSpecial = columns[IssuesTable.isSpecial] == 1L
            // As with orientation, the text must be an exact Issue.Type constant name or valueOf
            // throws.
            val type = Issue.Type.valueOf(columns[IssuesTable.type] as String)
            // Tracing "3,17" gives [3, 17]. An empty string splits into [""], which the blank
            // filter removes, giving an empty list. A non-numeric piece throws
            // NumberFormatException.
            val tagIds = (columns[tags] as String).split(",").filter { it.isNotBlank() }.map { it.toLong() }


            // The arguments are positional, so their order must follow the Issue constructor.
            return Issue(
                id,
                title,
                description,
                magazineId,
                creationDate,
                updateTime,
                publishTime,
                productId,
                orientation,
                landSize,
                portSize,
                isActive,
                isPublished,
                isBlocked,
                isReversed,
                isSpecial,
                type,
                tagIds,
                covers
            )
        }
    }

    /**
     * Before returning the row values, this writes the issue's covers to SavedInfo. Calling it
     * therefore replaces the saved covers for that id even if the row is never inserted.
     */
    override fun valuesFrom(entity: Issue): Array<Pair<String, Any?>> {
        val coverIds = jsonWrappersBridge.createJsonArrayWrapper().also { arrayWrapper ->
            entity.covers.forEach { arrayWrapper.add(it.toJson(jsonWrappersBridge)) }
        }

        // There is one entry per issue id, and each call overwrites the previous cover array for
        // that id.
        SavedInfo.put(FN.FUUUU_COVER_IDS, entity.id, coverIds.toString())

        // A null size is written as width 0 and height 0, with its has-flag taken from false.
        // Parser uses that flag to return null again.
        return arrayOf(
            id                  to entity.id,
            title               to entity.title,
            description         to entity.description,
            magazineId          to entity.magazineId,
            createTime          to entity.createTime,
            updateTime          to entity.updateTime,
            publishTime         to entity.publishTime,
            productId           to entity.productId,
            orientation          to entity.orientation.toString(),
            landWidth           to (entity.landSize?.width ?: 0),
            landHeight          to (entity.landSize?.height ?: 0),
            portWidth           to (entity.portSize?.width ?: 0),
            portHeight          to (entity.portSize?.height ?: 0),
            hasLand               to (entity.landSize != null).toInt(),
            hasPort               to (entity.portSize != null).toInt(),
            isActive            to entity.isActive.toInt(),
            isPublished         to entity.isPublished.toInt(),
            isBlocked           to entity.isBlocked.toInt(),
            isReversed          to entity.isReversed.toInt(),
            isSpecial           to entity.isSpecial.toInt(),
            type                to entity.type.toString(),
            tags                to entity.tagIds.joinToString(",")
        )
    }
}

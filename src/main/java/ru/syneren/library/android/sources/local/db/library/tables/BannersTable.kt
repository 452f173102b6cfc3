/*
 * Describes the SQLite table of banners, each tied to a magazine and carrying its position,
 * orientation, link, blocked flag and resource location. create builds the table if it is absent,
 * and valuesFrom flattens a Banner into column-value pairs, with enums as text and the flag as an
 * integer. parser reverses that for rows read through Anko.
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
import ru.syneren.library.android.sources.local.db.toInt
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Orientation
import ru.syneren.napint.common.resources.ResourceLocation

object BannersTable : Table<Banner> {

    override val name = "banners"

    const val id = "_id"

    const val magazineId = "id_magazine"

    const val index = "index_banner"

    const val orientation = "orientation_banner"

    const val link = "link_banner"

    const val isBlocked = "is_blocked_banner"

    const val location = "location_banner"

    fun create(db: SQLiteDatabase) = db.createTable(
        name, true,
        id to INTEGER + PRIMARY_KEY,
        magazineId to INTEGER,
        index to INTEGER,
        orientation to TEXT,
        link to TEXT,
        isBlocked to INTEGER,
        location to TEXT,
        FOREIGN_KEY(magazineId, MagazinesTable.name, MagazinesTable.id)
    )

    val parser = object: MapRowParser<Banner> {
        // Orientation and ResourceLocation are rebuilt with valueOf, which throws
        // IllegalArgumentException unless the stored text exactly matches a constant name.
        // isBlocked is true only for 1L, and index is narrowed from Long to Int.
        override fun parseRow(columns: Map<String, Any?>): Banner =
            Banner(
                id = columns[id] as Long,
                magazineId = columns[BannersTable.magazineId] as Long,
                index = (columns[BannersTable.index] as Long).toInt(),
                orientation = Orientation.valueOf(columns[BannersTable.orientation] as String),
                link = columns[BannersTable.link] as String,
                isBlocked = columns[BannersTable.isBlocked] == 1L,
                location = ResourceLocation.valueOf(columns[BannersTable.location] as String)
            )
    }

    /**
     * Enums are saved through toString, so parser's valueOf can read them back only while toString
     * still yields the constant name.
     */
    override fun valuesFrom(entity: Banner): Array<Pair<String, Any?>> = arrayOf(
        id to entity.id,
        magazineId to entity.magazineId,
        index to entity.index,
        orientation to entity.orientation.toString(),
        link to entity.link,
        isBlocked to entity.isBlocked.toInt(),
        location to entity.location.toString()
    )

}

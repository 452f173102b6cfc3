/*
 * Describes the bookmarks table: its column names, how to create it, and how a Bookmark maps to
 * and from a row. valuesFrom builds the column-value pairs used for writes. parser turns a row map
 * from Anko's select back into a Bookmark. The two must agree on names and value forms, such as
 * ISO 8601 text for the creation time and the enum name for the colour.
 */
package ru.syneren.library.android.sources.local.db.bookmarks

import android.database.sqlite.SQLiteDatabase
import java.util.Date
import kotlin.Pair
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.formatIso8601
import ru.syneren.library.android.parseIso8601
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.INCREMENT_ID

/**
 * Changing a column string breaks existing databases, since onUpgrade only adds columns.
 */
object BookmarksTable: Table<Bookmark> {
    override val name = "bookmarks"
    const val id = "_id"
    const val title = "name"
    const val publisherId = "publisher_id"
    const val magazineId = "id_magazine"
    const val issueId = "issue_id"
    const val articleMetaId = "article_id"
    const val issueDescription = "issue_description"
    const val issueTitle = "issue_name"
    const val description = "description"
    /**
     * Held as ISO 8601 text: valuesFrom formats the millisecond time and parser parses it back.
     */
    const val createTime = "date_create"
    /**
     * Receives Bookmark.chapterIndex, while the REAL position column receives chapterPosition.
     */
    const val sectionPosition = "section_position"
    const val position = "position"
    const val selectionText = "selection_text"
    const val selectedSymbolsCount = "selected_symbols_count"
    /**
     * Holds a SelectionColor constant's name as text, or null when no colour is set.
     */
    const val backgroundColor = "background_color"

    fun create(db: SQLiteDatabase) {
        // Passing true makes this a no-op when the table already exists.
        db.createTable(BookmarksTable.name, true,
                id to INTEGER + PRIMARY_KEY,
                title to TEXT,
                publisherId to INTEGER,
                magazineId to INTEGER,
                issueId to INTEGER,
                articleMetaId to INTEGER,
                issueTitle to TEXT,
                issueDescription to TEXT,
                description to TEXT,
                createTime to TEXT,
                sectionPosition to INTEGER,
                position to REAL,
                selectionText to TEXT,
                selectedSymbolsCount to INTEGER,
                backgroundColor to TEXT)
    }

    /**
     * An id equal to INCREMENT_ID is left out so SQLite assigns the INTEGER PRIMARY KEY; any other
     * id is written explicitly. The colour goes through toString, which must give the constant
     * name for parser's valueOf to read it back.
     */
    override fun valuesFrom(entity: Bookmark): Array<Pair<String, Any?>> =
            (if (entity.id != INCREMENT_ID) arrayOf<Pair<String, Any?>>(id to entity.id) else arrayOf<Pair<String, Any?>>())
                .plus(arrayOf<Pair<String, Any?>>(
                        title to entity.title,
                        publisherId to entity.publisherId,
                        magazineId to entity.magazineId,
                        issueId to entity.issueId,
                        articleMetaId to entity.articleMetaId,
                        issueTitle to entity.issueTitle,
                        issueDescription to entity.issueDescription,
                        description to entity.description,
                        createTime to Date(entity.createTime).formatIso8601(),
                        sectionPosition to entity.chapterIndex,
                        position to entity.chapterPosition,
                        selectionText to entity.selectionText,
                        selectedSymbolsCount to entity.selectedSymbolsCount,
                        backgroundColor to entity.backgroundColor?.toString()))

    /**
     * Anko supplies INTEGER values as Long and REAL as Double, hence the Long casts and the
     * narrowing to Int.
     */
    val parser = object : MapRowParser<Bookmark> {
        // Columns cast to non-null types throw on SQL NULL. A null section position reads as 0,
        // and a missing date becomes a fixed placeholder time. Selection text, symbol count and
        // colour stay null.
        override fun parseRow(columns: Map<String, Any?>): Bookmark = Bookmark(
                id = columns[id] as Long,
                title = columns[title] as String,
                publisherId = columns[publisherId] as Long,
                magazineId = columns[magazineId] as Long,
                issueId = columns[issueId] as Long,
                articleMetaId = columns[articleMetaId] as Long,
                issueTitle = columns[issueTitle] as String,
                issueDescription = columns[issueDescription] as String,
                description = columns[description] as String,
                createTime = parseIso8601((columns[createTime] as? String) ?: "0001-01-01 01:01:01").time,
                chapterIndex = (columns[sectionPosition] as Long?)?.toInt() ?: 0,
                chapterPosition = columns[position] as Double,
                selectionText = columns[selectionText] as String?,
                selectedSymbolsCount = (columns[selectedSymbolsCount] as Long?)?.toInt(),
                backgroundColor = (columns[backgroundColor] as String?)?.let(Bookmark.SelectionColor::valueOf))
    }
}

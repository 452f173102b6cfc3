/*
 * Turns one database row of issue data, given as a column-name-to-value map, into an immutable
 * Entity snapshot. The parser object plugs into Anko's row parsing, so callers get typed entities
 * without reading cursors by hand. Columns are looked up by their exact names, and a missing
 * column or a value of an unexpected type yields null or false instead of an error.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

/**
 * Property names such as Id and MagazineModel keep the capitalised spelling of their column keys,
 * so the naming warnings are silenced.
 */
@Suppress("FunctionName", "PropertyName")
object ActiveAndroidIssue {

    const val name = "IssueModel"

    /**
     * Every non-boolean field is nullable because the parser fills it with a safe cast. Fields are
     * passed by position, so a new column must be added in the same place here and in parseRow.
     */
    data class Entity(
            val Id: Long?,
            val issueId: Long?,
            val title: String?,
            val description: String?,
            val MagazineModel: Long?,
            val MagazineModel20: Long?,
            val pageCount: Long?,
            val createDate: Long?,
            val changeDate: Long?,
            val publishDate: Long?,
            val sku: String?,
            val coast: String?,
            val token: String?,
            val landscapeBounds: Long?,
            val portraitBounds: Long?,
            val size: Long?,
            val hasLandscape: Boolean,
            val hasPortrait: Boolean,
            val previewIdsString: String?,
            val isActive: Boolean,
            val isPublished: Boolean,
            val isBlocked: Boolean,
            val isReversed: Boolean,
            val filter: String?,
            val issueType: String?,
            val isBought: Boolean,
            val isSynchronized: Boolean,
            val isStorage: Boolean,
            val startOnStorage: Boolean
    )

    // Boolean columns are stored as integers; only 1 counts as true
    val parser = object : MapRowParser<Entity> {
        /**
         * A value that is absent, SQL NULL or not a Long fails the safe cast and becomes null. For
         * flags, null == 1L is false, so isActive stored as 1L gives true, while 0L, 2L or a
         * missing key gives false.
         */
        override fun parseRow(columns: Map<String, Any?>): Entity = Entity(
                columns["Id"] as? Long,
                columns["issueId"] as? Long,
                columns["title"] as? String,
                columns["description"] as? String,
                columns["MagazineModel"] as? Long,
                columns["MagazineModel20"] as? Long,
                columns["pageCount"] as? Long,
                columns["createDate"] as? Long,
                columns["changeDate"] as? Long,
                columns["publishDate"] as? Long,
                columns["sku"] as? String,
                columns["coast"] as? String,
                columns["token"] as? String,
                columns["landscapeBounds"] as? Long,
                columns["portraitBounds"] as? Long,
                columns["size"] as? Long,
                columns["hasLandscape"] as? Long == 1L,
                columns["hasPortrait"] as? Long == 1L,
                columns["previewIdsString"] as? String,
                columns["isActive"] as? Long == 1L,
                columns["isPublished"] as? Long == 1L,
                columns["isBlocked"] as? Long == 1L,
                columns["isReversed"] as? Long == 1L,
                columns["filter"] as? String,
                columns["issueType"] as? String,
                columns["isBought"] as? Long == 1L,
                columns["isSynchronized"] as? Long == 1L,
                columns["isStorage"] as? Long == 1L,
                columns["startOnStorage"] as? Long == 1L
        )
    }
}

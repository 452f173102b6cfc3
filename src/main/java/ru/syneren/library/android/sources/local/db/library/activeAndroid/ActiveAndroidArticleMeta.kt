/*
 * Converts one database row, given as a map from column name to value, into an immutable Entity
 * through an Anko MapRowParser. Each column is read with a safe cast, so a missing column or a
 * value of another type becomes null rather than throwing.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

object ActiveAndroidArticleMeta {

    const val name = "ArticleMetaModel"

    val parser: MapRowParser<Entity> = object : MapRowParser<Entity> {
        override fun parseRow(columns: Map<String, Any?>): Entity {

            // Numeric columns must arrive as Long: an Int value would cast to null. Each of the
            // three flags is true only for exactly 1L, so null, 0L or 2L all give false.
            return Entity(
                    Id = columns["Id"] as? Long,
                    articleId = columns["articleId"] as? Long,
                    IssueModel = columns["IssueModel"] as? Long,
                    number = columns["number"] as? Long,
                    name = columns["name"] as? String,
                    descriptions = columns["descriptions"] as? String,
                    createDate = columns["createDate"] as? Long,
                    updateDate = columns["updateDate"] as? Long,
                    fileName = columns["fileName"] as? String,
                    dir = columns["dir"] as? String,
                    size = columns["size"] as? Long,
                    md5 = columns["md5"] as? String,
                    isDownloaded = (columns["isDownloaded"] as? Long) == 1L,
                    isStorage = (columns["isStorage"] as? Long) == 1L,
                    isSynchronized = (columns["isSynchronized"] as? Long) == 1L
            )
        }
    }

    /**
     * Every field is nullable except the three flags, which fall back to false when their column
     * is absent.
     */
    data class Entity(
            val Id: Long?,
            val articleId: Long?,
            val IssueModel: Long?,
            val number: Long?,
            val name: String?,
            val descriptions: String?,
            val createDate: Long?,
            val updateDate: Long?,
            val fileName: String?,
            val dir: String?,
            val size: Long?,
            val md5: String?,
            val isDownloaded: Boolean,
            val isStorage: Boolean,
            val isSynchronized: Boolean
    )
}

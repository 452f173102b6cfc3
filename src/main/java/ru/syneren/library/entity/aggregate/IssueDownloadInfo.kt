/*
 * Tracks download progress for an issue: its total and synchronized sizes, plus the articles not
 * yet synchronized.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.ArticleMeta

data class IssueDownloadInfo(
        val totalSize: Long,
        val synchronizedSize: Long,
        val notSynchronizedArticlesMeta: List<ArticleMeta>
)

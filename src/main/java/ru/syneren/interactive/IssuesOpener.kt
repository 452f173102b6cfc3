/*
 * Declares the ways to open an issue: by ids and reading position, by a bookmark, by an EPUB
 * chapter href, or by article and page index, with download and animation flags in some variants.
 */
package ru.syneren.interactive

interface IssuesOpener {
    fun openOrDownload(issueId: Long, articleMetaId: Long, chapterIndex: Int, position: Double)
    fun open(bookmarkArticleMetaId: Long, bookmarkSectionPosition: Int, bookmarkPosition: Double)
    fun openLastIfNeeded(): Boolean
    fun open(issueId: Long?, title: String?, articleId: Long?, chapterHref: String?, highlightText: String?, progress: Double?, productId: String?, canBuy: Boolean, canStartDownloading: Boolean)
    /**
     * Callers may omit both flags, which then default to not starting a download and to animating.
     */
    fun openOrUpdate(issueId: Long, canStartDownload: Boolean = false, animated: Boolean = true)
    fun open(issueId: Long, animated: Boolean)

    fun openEpub(issueId: Long, chapterHref: String, highlightText: String?, sectionProgress: Double)

    fun open(issueId: Long, issueProductId: String?, articleIndex: Int?, pageIndex: Int?)
}

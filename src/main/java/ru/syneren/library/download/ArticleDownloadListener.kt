/*
 * Callbacks for an article's download progress and completion, keyed by issue and article meta id.
 */
package ru.syneren.library.download

interface ArticleDownloadListener {

    fun onDownloadFinish(issueId: Long, articleMetaId: Long)
    fun onProgressChange(issueId: Long, articleMetaId: Long, progressInPercents: Int)

}

/*
 * Keeps, in memory, the last known download state and percent progress for each issue and for each
 * (issueId, articleId) pair, and passes every update on to the registered listeners. Each on*
 * method writes its map first and then calls the listeners one by one on the calling thread, so a
 * listener that calls a getter inside its callback already sees the new value. Getters return NONE
 * or NO_DOWNLOAD_PROGRESS_IN_PERCENTS for keys that were never written. Entries are overwritten
 * but never removed.
 */
package ru.syneren.library.download

import ru.syneren.log.KLogging

internal class DownloadEventBus {

    companion object : KLogging()

    /**
     * A set, so registering the same listener twice keeps one entry and it is called once per
     * event.
     */
    private val issueDownloadListeners = mutableSetOf<IssueDownloadListener>()
    private val issueStatesMap = mutableMapOf<Long, IssueDownloadState>()
    private val issueProgressesMap = mutableMapOf<Long, Int>()

    private val articleDownloadListeners = mutableSetOf<ArticleDownloadListener>()
    /**
     * Keyed by issueId to articleId, so the same article id under two issues gives two entries;
     * this class writes only DOWNLOADING and NONE here.
     */
    private val articleStatesMap = mutableMapOf<Pair<Long, Long>, IssueDownloadState>()
    private val articleProgressesMap = mutableMapOf<Pair<Long, Long>, Int>()

    fun addIssueDownloadListener(listener: IssueDownloadListener) {
        issueDownloadListeners.add(listener)
    }

    fun removeIssueDownloadListener(listener: IssueDownloadListener) {
        issueDownloadListeners.remove(listener)
    }

    fun onIssueDownloadStateChange(
        issueId: Long,
        downloadState: IssueDownloadState,
        downloadedSuccessfully: Boolean
    ) {
        logger.info { "onIssueDownloadStateChange, issueId=$issueId, downloadState=$downloadState" }
        // The state is stored before listeners run, so getIssueDownloadState returns downloadState
        // from inside any of their callbacks.
        issueStatesMap[issueId] = downloadState
        issueDownloadListeners.forEach {
            it.onDownloadStateChange(issueId, downloadState, downloadedSuccessfully)
        }
    }

    fun onIssueProgressChange(issueId: Long, progressInPercents: Int) {
        issueProgressesMap[issueId] = progressInPercents
        issueDownloadListeners.forEach {
            it.onProgressChange(issueId, progressInPercents)
        }
    }

    /**
     * An issue with no recorded event reads as NONE, the same as one that has finished.
     */
    fun getIssueDownloadState(issueId: Long) =
        issueStatesMap[issueId] ?: IssueDownloadState.NONE

    fun getIssueDownloadProgressInPercents(issueId: Long): Int {
        val progressInPercents = issueProgressesMap[issueId]
        logger.info { "get issue progress in percents, issueId=$issueId, progressInPercents=$progressInPercents" }
        // A missing entry gives -1; an entry explicitly set to -1 reads the same.
        return progressInPercents ?: NO_DOWNLOAD_PROGRESS_IN_PERCENTS
    }

    fun addArticleDownloadListener(listener: ArticleDownloadListener) {
        articleDownloadListeners.add(listener)
    }

    fun removeArticleDownloadListener(listener: ArticleDownloadListener) {
        articleDownloadListeners.remove(listener)
    }

    fun onArticleDownloadFinish(issueId: Long, articleId: Long) {
        // Only the state is reset to NONE; the progress entry is kept, so
        // getArticleDownloadProgressInPercents still returns the last percent after the finish.
        articleStatesMap[issueId to articleId] = IssueDownloadState.NONE
        articleDownloadListeners.forEach {
            it.onDownloadFinish(issueId, articleId)
        }
    }

    fun onArticleProgressChange(issueId: Long, articleMetaId: Long, progressInPercents: Int) {
        articleProgressesMap[issueId to articleMetaId] = progressInPercents
        // Any progress update marks the article DOWNLOADING, including a first update of 0
        // percent.
        articleStatesMap[issueId to articleMetaId] = IssueDownloadState.DOWNLOADING
        articleDownloadListeners.forEach {
            it.onProgressChange(issueId, articleMetaId, progressInPercents)
        }
    }

    fun getArticleDownloadState(issueId: Long, articleId: Long) =
        articleStatesMap[issueId to articleId] ?: IssueDownloadState.NONE

    fun getArticleDownloadProgressInPercents(issueId: Long, articleMetaId: Long): Int {
        val progressInPercents = articleProgressesMap[issueId to articleMetaId]
        logger.info { "get issue progress in percents, issueId=$issueId, progressInPercents=$progressInPercents" }
        return progressInPercents ?: NO_DOWNLOAD_PROGRESS_IN_PERCENTS
    }

}

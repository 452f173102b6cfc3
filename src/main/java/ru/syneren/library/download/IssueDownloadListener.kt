package ru.syneren.library.download

/**
 * Listener used for listening to downloading changes
 */
interface IssueDownloadListener {

    /**
     * Method to listen state changes
     */
    fun onDownloadStateChange(
        issueId: Long,
        downloadState: IssueDownloadState,
        downloadedSuccessfully: Boolean
    )

    /**
     * Method listening download progress changes
     */
    fun onProgressChange(issueId: Long, progressInPercents: Int)
}

package ru.syneren.library.download

/**
 * Интерфейс для запуска и остановки скачивания.
 */
interface DownloadLauncher {

    fun startIssueDownload(issueId: Long)

    /**
     * Pauses the download begun with startIssueDownload for this issue.
     */
    fun suspendIssueDownload(issueId: Long)

}

/*
 * Shows user notifications for a download's start, percent progress, completion and cancellation,
 * keyed by issue id.
 */
package ru.syneren.library.download

/**
 * Фабрика нотификаций для разных этапов скачивания.
 */
interface NotificationsFactory {

    fun notifyDownloadStarted(issueId: Long)

    fun notifyProgressChanged(issueId: Long, progress: Int)

    fun notifyDownloadComplete(issueId: Long)

    fun notifyDownloadCancelled(issueId: Long)

}

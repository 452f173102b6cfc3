/*
 * Fans each newsstand statistics event out to a list of LibraryStatistic implementations. The
 * caller passes the same arguments to every adapter, so one call here reports the event to every
 * analytics backend that was supplied.
 */
package ru.syneren.statistics.android.newsstand

import ru.syneren.statistics.LibraryStatistic

/**
 * Calls the adapters in list order. An empty list makes every method a no-op, and an exception
 * from one adapter stops the loop before the later adapters are called.
 */
class LibraryStatisticsWrapper(private val adapters: List<LibraryStatistic>): LibraryStatistic {

    override fun onBannerOpen(href: String) {
        adapters.forEach { it.onBannerOpen(href) }
    }

    override fun onSubscribeClick(fromButton: String) {
        adapters.forEach { it.onSubscribeClick(fromButton) }
    }

    override fun onPreviewClick(title: String, issueType: String) {
        adapters.forEach { it.onPreviewClick(title, issueType) }
    }

    override fun onSubscribeCancel() {
        adapters.forEach { it.onSubscribeCancel() }
    }

    override fun onSubscribe(monthsCount: Long) {
        adapters.forEach { it.onSubscribe(monthsCount) }
    }

    override fun onDownloadCancel(title: String) {
        adapters.forEach { it.onDownloadCancel(title) }
    }

    override fun onDownloadFinish(title: String) {
        adapters.forEach { it.onDownloadFinish(title) }
    }

    override fun onDownloadStart(title: String) {
        adapters.forEach { it.onDownloadStart(title) }
    }

}

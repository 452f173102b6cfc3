/*
 * Library screen events covering downloads, previews, subscription steps and banner opens,
 * identified by title, source button, month count or link.
 */
package ru.syneren.statistics

interface LibraryStatistic {

    fun onDownloadStart(title: String)
    fun onDownloadFinish(title: String)
    fun onDownloadCancel(title: String)

    fun onPreviewClick(title: String, issueType: String)

    fun onSubscribeClick(fromButton: String)
    fun onSubscribe(monthsCount: Long)
    fun onSubscribeCancel()

    fun onBannerOpen(href: String)
}

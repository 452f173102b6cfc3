/*
 * Sends newsstand events to Google Analytics as event hits through the given Tracker. Every hit
 * uses the category "newsstand" and an action naming the event. The argument becomes the label,
 * the numeric value or custom dimension 6, depending on the method. Each send builds a new hit
 * with EventBuilder and build().
 */
package ru.syneren.statistics.android.newsstand.adapters

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import ru.syneren.statistics.LibraryStatistic

class GoogleLibraryStatisticsAdapter(private val googleAnalyticsTracker: Tracker): LibraryStatistic {

    /**
     * The banner href is the event label.
     */
    override fun onBannerOpen(href: String) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("bannerOpen")
                .setLabel(href)
                .build()
        )
    }

    /**
     * The only method that uses setValue, so the month count is sent as the numeric event value.
     * For example, 12 counts as 12 rather than a text label.
     */
    override fun onSubscribe(monthsCount: Long) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("subscribe")
                .setValue(monthsCount)
                .build()
        )
    }

    /**
     * Has no label, value or dimension, only the category and the "subscribeCancel" action.
     */
    override fun onSubscribeCancel() {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("subscribeCancel")
                .build()
        )
    }

    /**
     * The title is the label and the issue type fills custom dimension index 6.
     */
    override fun onPreviewClick(title: String, issueType: String) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("preview")
                .setLabel(title)
                .setCustomDimension(6, issueType)
                .build()
        )
    }

    /**
     * Has no label. The button identifier goes in the same custom dimension 6 that preview uses
     * for the issue type, and the action is "subscribeOpen".
     */
    override fun onSubscribeClick(fromButton: String) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("subscribeOpen")
                .setCustomDimension(6, fromButton)
                .build()
        )
    }

    /**
     * The three download methods label the hit with the issue title, so stages of one issue share
     * a label.
     */
    override fun onDownloadCancel(title: String) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("downloadCancel")
                .setLabel(title)
                .build()
        )
    }

    override fun onDownloadFinish(title: String) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("downloadFinish")
                .setLabel(title)
                .build()
        )
    }

    override fun onDownloadStart(title: String) {
        googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("newsstand")
                .setAction("downloadStart")
                .setLabel(title)
                .build()
        )
    }

}

/*
 * Reports newsstand events to Flurry through the static FlurryAgent, so it needs no constructor
 * arguments. Each method logs an event named after the action, with a parameter map. The map
 * always has "category" set to "newsstand" and adds the method's arguments under descriptive keys.
 */
package ru.syneren.statistics.android.newsstand.adapters

import com.flurry.android.FlurryAgent
import ru.syneren.statistics.LibraryStatistic

class FlurryLibraryStatisticsAdapter: LibraryStatistic {

    /**
     * Added to every parameter map so events from this module can be filtered together.
     */
    companion object {
        private const val CATEGORY = "newsstand"
    }


    override fun onBannerOpen(href: String) {
        FlurryAgent.logEvent("bannerOpen", mapOf(
            "href" to href,
            "category" to CATEGORY
        ))
    }

    /**
     * The count is sent as text under "countMonth". For example, 3 becomes "3".
     */
    override fun onSubscribe(monthsCount: Long) {
        FlurryAgent.logEvent("subscribe", mapOf(
            "countMonth" to monthsCount.toString(),
            "category" to CATEGORY
        ))
    }

    override fun onSubscribeCancel() {
        FlurryAgent.logEvent("subscribeCancel", mapOf("category" to CATEGORY))
    }

    /**
     * Both arguments get their own keys, "issueType" and "issueTitle", instead of sharing a
     * generic slot.
     */
    override fun onPreviewClick(title: String, issueType: String) {
        FlurryAgent.logEvent("preview", mapOf(
            "issueType" to issueType,
            "issueTitle" to title,
            "category" to CATEGORY
        ))
    }

    /**
     * The event is named "subscribeOpen", not after the method, and the button goes under
     * "fromButton".
     */
    override fun onSubscribeClick(fromButton: String) {
        FlurryAgent.logEvent("subscribeOpen", mapOf(
            "fromButton" to fromButton,
            "category" to CATEGORY
        ))
    }

    /**
     * The download events key on "issueTitle", so the start, finish and cancel of one issue share
     * a parameter.
     */
    override fun onDownloadCancel(title: String) {
        FlurryAgent.logEvent("downloadCancel", mapOf(
            "issueTitle" to title,
            "category" to CATEGORY
        ))
    }

    override fun onDownloadFinish(title: String) {
        FlurryAgent.logEvent("downloadFinish", mapOf(
            "issueTitle" to title,
            "category" to CATEGORY
        ))
    }

    override fun onDownloadStart(title: String) {
        FlurryAgent.logEvent("downloadStart", mapOf(
            "issueTitle" to title,
            "category" to CATEGORY
        ))
    }

}

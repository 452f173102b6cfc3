/*
 * Reports newsstand events through a FacebookAnalytics wrapper, always under the single event name
 * EVENT_NAME_VIEWED_CONTENT. Each method builds a fresh Bundle and sends it with safeLogEvent. The
 * Bundle always holds the content type "newsstand" and a description naming the action. Most
 * methods also put their argument under the content ID parameter, so reports tell events apart by
 * description, not by event name.
 */
package ru.syneren.statistics.android.newsstand.adapters

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.android.FacebookAnalytics

class FacebookLibraryStatisticsAdapter(private val facebookAnalytics: FacebookAnalytics): LibraryStatistic {

    /**
     * The shared content type stamped on every event from this adapter.
     */
    companion object {
        private const val CONTENT_TYPE = "newsstand"
    }

    /**
     * The banner link becomes the content ID, so banners are grouped by href under the
     * "bannerOpen" description.
     */
    override fun onBannerOpen(href: String) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "bannerOpen")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     href)

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    /**
     * The month count is sent as text. For example, 12 becomes content ID "12", not a numeric
     * value.
     */
    override fun onSubscribe(monthsCount: Long) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "subscribe")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     monthsCount.toString())

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    /**
     * This event carries no content ID, only the type and the "subscribeCancel" description.
     */
    override fun onSubscribeCancel() {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "subscribeCancel")

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    /**
     * The title goes into the content ID. The issue type is placed in the search string parameter,
     * because Facebook's standard parameters offer no closer slot for a second value.
     */
    override fun onPreviewClick(title: String, issueType: String) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "preview")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     title)
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING,  issueType)

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    /**
     * The description reads "subscribeOpen", not the method name. Reports must filter on that
     * string, and the button identifier is stored as the content ID.
     */
    override fun onSubscribeClick(fromButton: String) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "subscribeOpen")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     fromButton)

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    /**
     * The three download methods differ only in their description string. Each keys on the issue
     * title as content ID, so start, finish and cancel can be matched per title.
     */
    override fun onDownloadCancel(title: String) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "downloadCancel")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     title)

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    override fun onDownloadFinish(title: String) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "downloadFinish")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     title)

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    override fun onDownloadStart(title: String) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,   CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,    "downloadStart")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,     title)

        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

}

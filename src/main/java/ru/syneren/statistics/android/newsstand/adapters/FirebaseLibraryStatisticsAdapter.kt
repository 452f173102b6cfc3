/*
 * Reports newsstand events to Firebase Analytics. Each method builds a Bundle whose CONTENT_TYPE
 * is "newsstand" and whose ITEM_NAME holds the action string. The argument goes into ITEM_ID or
 * ITEM_CATEGORY. Banner and preview events use VIEW_ITEM, and every other method uses
 * SELECT_CONTENT, so reports must combine the event name with ITEM_NAME to single out one action.
 */
package ru.syneren.statistics.android.newsstand.adapters

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.syneren.statistics.LibraryStatistic

class FirebaseLibraryStatisticsAdapter(private val firebaseAnalytics: FirebaseAnalytics): LibraryStatistic {

    /**
     * The content type shared by every Bundle this adapter logs.
     */
    companion object {
        private const val CONTENT_TYPE = "newsstand"
    }

    /**
     * A viewing action, so it is logged as VIEW_ITEM, with the href as the item ID.
     */
    override fun onBannerOpen(href: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,     "bannerOpen")
        params.putString(FirebaseAnalytics.Param.ITEM_ID,       href)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    /**
     * Logged as SELECT_CONTENT with the month count as text. For example, 6 is sent as ITEM_ID
     * "6".
     */
    override fun onSubscribe(monthsCount: Long) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,     "subscribe")
        params.putString(FirebaseAnalytics.Param.ITEM_ID,       monthsCount.toString())

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * This event sets no ITEM_ID, leaving only the content type and the action name.
     */
    override fun onSubscribeCancel() {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,     "subscribeCancel")

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * The only event that sets both slots: the issue type goes to ITEM_CATEGORY and the title to
     * ITEM_ID.
     */
    override fun onPreviewClick(title: String, issueType: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,      CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,         "preview")
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,     issueType)
        params.putString(FirebaseAnalytics.Param.ITEM_ID,           title)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    /**
     * The button identifier goes into ITEM_CATEGORY rather than ITEM_ID, unlike the other
     * single-argument events. The action name is "subscribeOpen".
     */
    override fun onSubscribeClick(fromButton: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,      CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,         "subscribeOpen")
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,     fromButton)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * The download events share one shape. The action string varies, and the issue title is the
     * ITEM_ID so the stages of one download can be joined.
     */
    override fun onDownloadCancel(title: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,     "downloadCancel")
        params.putString(FirebaseAnalytics.Param.ITEM_ID,       title)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onDownloadFinish(title: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,     "downloadFinish")
        params.putString(FirebaseAnalytics.Param.ITEM_ID,       title)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onDownloadStart(title: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,     "downloadStart")
        params.putString(FirebaseAnalytics.Param.ITEM_ID,       title)

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

}

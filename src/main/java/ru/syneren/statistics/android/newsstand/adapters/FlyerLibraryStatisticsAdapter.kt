/*
 * Reports newsstand events to AppsFlyer. Every method calls trackEvent with the stored Context
 * under the one event name "af_content_view". The value map always holds "af_content_type" as
 * "newsstand" and "af_description" as the action. Arguments go into "af_content_id" or the
 * numbered "af_param_1" and "af_param_2" keys, so reports separate actions by description.
 */
package ru.syneren.statistics.android.newsstand.adapters

import android.content.Context
import com.appsflyer.AppsFlyerLib
import ru.syneren.statistics.LibraryStatistic

class FlyerLibraryStatisticsAdapter(private val appsFlyer: AppsFlyerLib, private val context: Context): LibraryStatistic {

    /**
     * The content type sent with every event from this adapter.
     */
    companion object {
        private const val CONTENT_TYPE = "newsstand"
    }

    override fun onBannerOpen(href: String) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "bannerOpen",
            "af_content_id"     to href
        ))
    }

    /**
     * Sends no content ID, only the type and the "subscribeCancel" description.
     */
    override fun onSubscribeCancel() {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "subscribeCancel"
        ))
    }

    /**
     * The button identifier goes in "af_param_2" rather than the content ID. The description is
     * "subscribeOpen".
     */
    override fun onSubscribeClick(fromButton: String) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "subscribeOpen",
            "af_param_2"        to fromButton
        ))
    }

    /**
     * The title is the content ID and the issue type goes in "af_param_1". A query for issue types
     * must read that numbered key.
     */
    override fun onPreviewClick(title: String, issueType: String) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "preview",
            "af_content_id"     to title,
            "af_param_1"        to issueType
        ))
    }

    /**
     * The month count is turned into a string for the content ID. For example, 12 becomes "12".
     */
    override fun onSubscribe(monthsCount: Long) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "subscribe",
            "af_content_id"     to monthsCount.toString()
        ))
    }

    /**
     * The download events differ only in description and use the issue title as content ID.
     */
    override fun onDownloadCancel(title: String) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "downloadCancel",
            "af_content_id"     to title
        ))
    }

    override fun onDownloadFinish(title: String) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "downloadFinish",
            "af_content_id"     to title
        ))
    }

    override fun onDownloadStart(title: String) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
            "af_content_type"   to CONTENT_TYPE,
            "af_description"    to "downloadStart",
            "af_content_id"     to title
        ))
    }

}

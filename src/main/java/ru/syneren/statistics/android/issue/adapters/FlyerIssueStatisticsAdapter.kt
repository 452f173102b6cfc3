/*
 * Reports issue events to AppsFlyer through the injected AppsFlyerLib. All four events use the
 * content-view event type and are told apart by the description parameter. Each carries the title
 * as content id and "issue" as content type. Read time travels in the score parameter.
 */
package ru.syneren.statistics.android.issue.adapters

import android.content.Context
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import ru.syneren.statistics.IssueStatistic

/**
 * The context is held for the adapter's lifetime and handed to every trackEvent call.
 */
class FlyerIssueStatisticsAdapter(
    private val appsFlyer: AppsFlyerLib,
    private val context: Context
) : IssueStatistic {
    override fun onArticleOpen(title: String) {
        appsFlyer.trackEvent(
            context,
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                AFInAppEventParameterName.DESCRIPTION to "articleOpen",
                AFInAppEventParameterName.CONTENT_ID to title
            )
        )
    }

    override fun onIssueClose(title: String) {
        appsFlyer.trackEvent(
            context,
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                AFInAppEventParameterName.DESCRIPTION to "close",
                AFInAppEventParameterName.CONTENT_ID to title
            )
        )
    }

    override fun onIssueOpen(title: String) {
        appsFlyer.trackEvent(
            context,
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                AFInAppEventParameterName.DESCRIPTION to "open",
                AFInAppEventParameterName.CONTENT_ID to title
            )
        )
    }

    /**
     * Unlike the string values in the Flurry, Yandex and Firebase adapters, time goes into the map
     * as a Long, so 1500L stays 1500L. This makes the map's inferred type Map<String, Any>.
     */
    override fun onIssueRead(title: String, time: Long) {
        appsFlyer.trackEvent(
            context,
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                AFInAppEventParameterName.DESCRIPTION to "readTime",
                AFInAppEventParameterName.CONTENT_ID to title,
                AFInAppEventParameterName.SCORE to time
            )
        )
    }

    /**
     * Content type sent with every event.
     */
    companion object {

        private const val CONTENT_TYPE = "issue"
    }
}

/*
 * Maps issue events onto Facebook app events through FacebookAnalytics, so failures are caught
 * there and nothing is sent before its logger exists. Opens, closes and article opens all share
 * the viewed-content event. They are told apart by the description parameter, carry the title as
 * content id, and always use the content type "issue". Read time goes out as a separate named
 * event whose summed value is the time.
 */
package ru.syneren.statistics.android.issue.adapters

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import ru.syneren.statistics.IssueStatistic
import ru.syneren.statistics.android.FacebookAnalytics

class FacebookIssueStatisticsAdapter(private val facebookAnalytics: FacebookAnalytics) :
    IssueStatistic {
    override fun onArticleOpen(title: String) {
        facebookAnalytics.safeLogEvent(
            AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "articleOpen")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, title)
            }
        )
    }

    override fun onIssueClose(title: String) {
        facebookAnalytics.safeLogEvent(
            AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "close")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, title)
            }
        )
    }

    override fun onIssueOpen(title: String) {
        facebookAnalytics.safeLogEvent(
            AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "open")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, title)
            }
        )
    }

    override fun onIssueRead(title: String, time: Long) {
        // The time becomes the event's valueToSum as a Double, so 1500L is logged as 1500.0; its
        // unit is whatever the caller passes.
        facebookAnalytics.safeLogEvent(
            "fb_mobile_time_between_sessions",
            time.toDouble(),
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "readTime")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, title)
            }
        )
    }

    /**
     * Content type shared by all four events, article opens included.
     */
    companion object {

        private const val CONTENT_TYPE = "issue"
    }
}

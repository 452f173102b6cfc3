/*
 * Sends every issue event to Firebase Analytics as VIEW_ITEM. Events are told apart by ITEM_NAME
 * and carry the title as ITEM_ID and "issue" as CONTENT_TYPE. Article opens and issue opens both
 * use ITEM_NAME "open", and only the extra ITEM_CATEGORY "article" separates them. Read time is
 * attached through the VALUE key.
 */
package ru.syneren.statistics.android.issue.adapters

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.syneren.statistics.IssueStatistic

class FirebaseIssueStatisticsAdapter(private val firebaseAnalytics: FirebaseAnalytics) :
    IssueStatistic {
    override fun onArticleOpen(title: String) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.VIEW_ITEM,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
                putString(FirebaseAnalytics.Param.ITEM_NAME, "open")
                // Without this category, an article open would carry exactly the same parameters
                // as onIssueOpen for the same title.
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "article")
                putString(FirebaseAnalytics.Param.ITEM_ID, title)
            }
        )
    }

    override fun onIssueClose(title: String) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.VIEW_ITEM,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
                putString(FirebaseAnalytics.Param.ITEM_NAME, "close")
                putString(FirebaseAnalytics.Param.ITEM_ID, title)
            }
        )
    }

    override fun onIssueOpen(title: String) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.VIEW_ITEM,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
                putString(FirebaseAnalytics.Param.ITEM_NAME, "open")
                putString(FirebaseAnalytics.Param.ITEM_ID, title)
            }
        )
    }

    override fun onIssueRead(title: String, time: Long) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.VIEW_ITEM,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
                putString(FirebaseAnalytics.Param.ITEM_NAME, "readTime")
                putString(FirebaseAnalytics.Param.ITEM_ID, title)
                // Stored with putString, so 1500L is sent as the text "1500".
                putString(FirebaseAnalytics.Param.VALUE, time.toString())
            }
        )
    }

    /**
     * Sent as CONTENT_TYPE with every event, article opens included.
     */
    companion object {

        private const val CONTENT_TYPE = "issue"
    }
}

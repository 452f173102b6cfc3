/*
 * Reports menu item selections to Firebase Analytics as SELECT_CONTENT events. Each callback
 * builds a new Bundle with the content-type parameter set to "menu" and the item-name parameter
 * set to the item's label, then passes it to logEvent on the injected FirebaseAnalytics instance.
 * The six methods differ only in that label.
 */
package ru.syneren.statistics.android.menu.adapters

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import ru.syneren.statistics.MenuStatistic

class FirebaseMenuStatisticsAdapter(private val firebaseAnalytics: FirebaseAnalytics) : MenuStatistic {

    /**
     * Example: selecting newsstand logs SELECT_CONTENT with content type "menu" and item name
     * "newsstand".
     */
    override fun onNewsstandMenuItemSelect() {
        // The Bundle is filled before logEvent is called, so both parameters are present when the
        // event is sent; a new Bundle per call keeps one call's parameters out of another.
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "newsstand")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onSubscribeMenuItemSelect() {
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "subscribe")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onFeedbackMenuItemSelect() {
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "feedback")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onDeleteIssuesMenuItemSelect() {
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "deleteIssues")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onPromocodeMenuItemSelect() {
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "promocode")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    override fun onAuthorizationMenuItemSelect() {
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "authorization")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * Only the content type is a constant; the item labels are inline strings in each method, so
     * renaming an item means editing that method here and in every sibling adapter.
     */
    companion object {
        private const val CONTENT_TYPE = "menu"
    }
}

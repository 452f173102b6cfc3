/*
 * Reports menu item selections as Facebook app events. Every callback logs the same viewed-content
 * event name through facebookAnalytics.safeLogEvent, and only the description parameter tells the
 * items apart. Each call builds a fresh Bundle holding the content type "menu" plus the item's
 * label, so calls share nothing but the injected facebookAnalytics instance and may come in any
 * order.
 */
package ru.syneren.statistics.android.menu.adapters

import android.os.Bundle

import com.facebook.appevents.AppEventsConstants

import ru.syneren.statistics.MenuStatistic
import ru.syneren.statistics.android.FacebookAnalytics

class FacebookMenuStatisticsAdapter(private val facebookAnalytics: FacebookAnalytics) : MenuStatistic {

    /**
     * For newsstand the logged bundle is content type "menu" and description "newsstand"; the
     * other callbacks differ only in the description string, and each string matches the label the
     * sibling adapters send for the same item.
     */
    override fun onNewsstandMenuItemSelect() =
            facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "newsstand")
            })

    override fun onSubscribeMenuItemSelect() =
            facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "subscribe")
            })

    override fun onFeedbackMenuItemSelect() =
            facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "feedback")
            })

    override fun onDeleteIssuesMenuItemSelect() =
            facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "deleteIssues")
            })

    override fun onPromocodeMenuItemSelect() =
            facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "promocode")
            })

    override fun onAuthorizationMenuItemSelect() =
            facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
                putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "authorization")
            })

    /**
     * CONTENT_TYPE is defined separately in each adapter, so changing the menu label here does not
     * change it for Firebase, AppsFlyer or the others.
     */
    companion object {
        private const val CONTENT_TYPE = "menu"
    }
}

/*
 * Reports menu item selections to Flurry through the static FlurryAgent, so no instance is
 * injected. The item label becomes the event name itself and the category "menu" goes along as the
 * single event parameter, the reverse of the Facebook and Firebase adapters, where the event name
 * is fixed and the label is a parameter.
 */
package ru.syneren.statistics.android.menu.adapters

import com.flurry.android.FlurryAgent

import ru.syneren.statistics.MenuStatistic

class FlurryMenuStatisticsAdapter : MenuStatistic {

    override fun onNewsstandMenuItemSelect() {
        FlurryAgent.logEvent("newsstand", mapOf("category" to CATEGORY))
    }

    override fun onSubscribeMenuItemSelect() {
        FlurryAgent.logEvent("subscribe", mapOf("category" to CATEGORY))
    }

    override fun onFeedbackMenuItemSelect() {
        FlurryAgent.logEvent("feedback", mapOf("category" to CATEGORY))
    }

    override fun onDeleteIssuesMenuItemSelect() {
        FlurryAgent.logEvent("deleteIssues", mapOf("category" to CATEGORY))
    }

    override fun onPromocodeMenuItemSelect() {
        FlurryAgent.logEvent("promocode", mapOf("category" to CATEGORY))
    }

    override fun onAuthorizationMenuItemSelect() {
        FlurryAgent.logEvent("authorization", mapOf("category" to CATEGORY))
    }

    companion object {
        private const val CATEGORY = "menu"
    }
}

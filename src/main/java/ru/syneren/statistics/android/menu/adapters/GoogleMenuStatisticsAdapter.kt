/*
 * Reports menu item selections to Google Analytics as event hits on the injected Tracker. Each
 * callback builds an EventBuilder hit with category "menu" and the item label as the action, then
 * sends it. Unlike the other adapters, the category is written inline in every method rather than
 * held in a constant, so changing it means editing all six.
 */
package ru.syneren.statistics.android.menu.adapters

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import ru.syneren.statistics.MenuStatistic

class GoogleMenuStatisticsAdapter(private val googleAnalyticsTracker: Tracker) : MenuStatistic {
    /**
     * Only category and action are set, so the hit carries no label or value; build() turns the
     * builder into the parameter map that send() takes.
     */
    override fun onNewsstandMenuItemSelect() =
            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                    .setCategory("menu")
                    .setAction("newsstand")
                    .build())

    override fun onSubscribeMenuItemSelect() =
            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                    .setCategory("menu")
                    .setAction("subscribe")
                    .build())


    override fun onFeedbackMenuItemSelect() =
            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                    .setCategory("menu")
                    .setAction("feedback")
                    .build())

    override fun onDeleteIssuesMenuItemSelect() =
            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                    .setCategory("menu")
                    .setAction("deleteIssues")
                    .build())

    override fun onPromocodeMenuItemSelect() =
            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                    .setCategory("menu")
                    .setAction("promocode")
                    .build())

    override fun onAuthorizationMenuItemSelect() =
            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                    .setCategory("menu")
                    .setAction("authorization")
                    .build())
}

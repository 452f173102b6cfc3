/*
 * Reports menu item selections through the static YandexMetrica.reportEvent, so no instance is
 * held. As in the Flurry adapter, the item label is the event name and "menu" goes in a one-entry
 * attribute map under the key "category".
 */
package ru.syneren.statistics.android.menu.adapters

import com.yandex.metrica.YandexMetrica

import ru.syneren.statistics.MenuStatistic

class YandexMenuStatisticsAdapter : MenuStatistic {

    override fun onNewsstandMenuItemSelect() =
            YandexMetrica.reportEvent("newsstand", mapOf("category" to CATEGORY))

    override fun onSubscribeMenuItemSelect() =
            YandexMetrica.reportEvent("subscribe", mapOf("category" to CATEGORY))

    override fun onFeedbackMenuItemSelect() =
            YandexMetrica.reportEvent("feedback", mapOf("category" to CATEGORY))


    override fun onDeleteIssuesMenuItemSelect() =
            YandexMetrica.reportEvent("deleteIssues", mapOf("category" to CATEGORY))

    override fun onPromocodeMenuItemSelect() =
            YandexMetrica.reportEvent("promocode", mapOf("category" to CATEGORY))


    override fun onAuthorizationMenuItemSelect() =
            YandexMetrica.reportEvent("authorization", mapOf("category" to CATEGORY))

    /**
     * Same value as the Flurry adapter's constant but defined separately, so the two can drift
     * apart if only one is edited.
     */
    companion object {
        private const val CATEGORY = "menu"
    }
}

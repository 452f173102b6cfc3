/*
 * Fans each menu-selection callback out to every MenuStatistic in the list, so callers hold one
 * MenuStatistic while several analytics backends each receive the same event.
 */
package ru.syneren.statistics.android.menu

import ru.syneren.statistics.MenuStatistic

/**
 * Adapters are called in list order; an empty list makes every callback a no-op, and an exception
 * from one adapter stops the adapters after it for that event.
 */
class MenuStatisticsWrapper(
    private val adapters: List<MenuStatistic>
) : MenuStatistic {
    override fun onNewsstandMenuItemSelect() {
        adapters.forEach { it.onNewsstandMenuItemSelect() }
    }

    override fun onSubscribeMenuItemSelect() {
        adapters.forEach { it.onSubscribeMenuItemSelect() }
    }

    override fun onFeedbackMenuItemSelect() {
        adapters.forEach { it.onFeedbackMenuItemSelect() }
    }

    override fun onDeleteIssuesMenuItemSelect() {
        adapters.forEach { it.onDeleteIssuesMenuItemSelect() }
    }

    override fun onPromocodeMenuItemSelect() {
        adapters.forEach { it.onPromocodeMenuItemSelect() }
    }

    override fun onAuthorizationMenuItemSelect() {
        adapters.forEach { it.onAuthorizationMenuItemSelect() }
    }
}

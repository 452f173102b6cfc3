/*
 * One callback with no arguments for each menu item a user can select.
 */
package ru.syneren.statistics

interface MenuStatistic {

    fun onNewsstandMenuItemSelect()

    fun onPromocodeMenuItemSelect()

    fun onSubscribeMenuItemSelect()

    fun onDeleteIssuesMenuItemSelect()

    fun onFeedbackMenuItemSelect()

    fun onAuthorizationMenuItemSelect()
}

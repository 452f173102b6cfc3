/*
 * Reports menu item selections to AppsFlyer as CONTENT_VIEW in-app events. Each callback passes
 * the stored Context and a two-entry map, content type "menu" and a description naming the item,
 * to trackEvent on the injected AppsFlyerLib. Only the description differs between the six
 * methods.
 */
package ru.syneren.statistics.android.menu.adapters

import android.content.Context

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

import ru.syneren.statistics.MenuStatistic

/**
 * Both the AppsFlyerLib and the Context are held for the adapter's lifetime and reused on every
 * call, so the Context passed in here stays referenced as long as this adapter does.
 */
class FlyerMenuStatisticsAdapter(private val appsFlyer: AppsFlyerLib,
                                 private val context: Context) : MenuStatistic {
    /**
     * Example: newsstand sends CONTENT_VIEW with CONTENT_TYPE "menu" and DESCRIPTION "newsstand";
     * the map is built fresh with mapOf on each call, so no parameters are shared between events.
     */
    override fun onNewsstandMenuItemSelect() =
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                    AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                    AFInAppEventParameterName.DESCRIPTION to "newsstand"))

    override fun onSubscribeMenuItemSelect() =
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                    AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                    AFInAppEventParameterName.DESCRIPTION to "subscribe"))

    override fun onFeedbackMenuItemSelect() =
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                    AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                    AFInAppEventParameterName.DESCRIPTION to "feedback"))


    override fun onDeleteIssuesMenuItemSelect() =
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                    AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                    AFInAppEventParameterName.DESCRIPTION to "deleteIssues"))


    override fun onPromocodeMenuItemSelect() =
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                    AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                    AFInAppEventParameterName.DESCRIPTION to "promocode"))


    override fun onAuthorizationMenuItemSelect() =
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                    AFInAppEventParameterName.CONTENT_TYPE to CONTENT_TYPE,
                    AFInAppEventParameterName.DESCRIPTION to "authorization"))

    companion object {
        private const val CONTENT_TYPE = "menu"
    }
}

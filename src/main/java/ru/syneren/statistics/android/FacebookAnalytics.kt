/*
 * Holds a Facebook AppEventsLogger that is created asynchronously, and forwards events and
 * purchases to it while catching and logging any Throwable. The logger is assigned only inside the
 * SDK initialisation callback. Until that callback runs, or if initialisation throws,
 * facebookLogger stays null, and each safeLog call silently drops its event instead of queuing it.
 */
package ru.syneren.statistics.android

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency
import ru.syneren.log.KLogging

class FacebookAnalytics(
        key:  String,
        context: Context
) {

    companion object: KLogging()

    /**
     * Written by the InitializeCallback and read by the safeLog methods. Null means initialisation
     * has not finished or has failed.
     */
    private var facebookLogger: AppEventsLogger? = null

    init {
        try {
            FacebookSdk.sdkInitialize(context, FacebookSdk.InitializeCallback {
                AppEventsLogger.activateApp(context, key)
                facebookLogger = AppEventsLogger.newLogger(context, key)
            })
        } catch (th: Throwable) {
            logger.error(th)
        }
    }

    fun safeLogEvent(eventName: String, parameters: Bundle) {
        try {
            facebookLogger?.logEvent(eventName, parameters)
        } catch (th: Throwable) {
            logger.error(th)
        }
    }

    fun safeLogEvent(eventName: String, valueToSum: Double, parameters: Bundle) {
        try {
            facebookLogger?.logEvent(eventName, valueToSum, parameters)
        } catch (th: Throwable) {
            logger.error(th)
        }
    }

    fun safeLogPurchase(purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle) {
        try {
            facebookLogger?.logPurchase(purchaseAmount, currency, parameters)
        } catch (th: Throwable) {
            logger.error(th)
        }
    }
}

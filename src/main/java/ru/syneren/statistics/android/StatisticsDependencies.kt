/*
 * Sets up the app's analytics SDKs from a set of keys and builds, for each of six event
 * categories, a wrapper over the adapters of the services that are configured.
 * StatisticsDependencies.init takes the Application and the keys. It starts Flurry, AppsFlyer and
 * Yandex Metrica, and obtains a Google Analytics tracker, a Firebase instance and a
 * FacebookAnalytics object, each only when its key is not blank. It then fills six lists with one
 * slot per service in a fixed order, drops the empty slots and hands each list to its category
 * wrapper. The returned data class holds those six wrappers, so callers get one object per
 * category however many services are active.
 */
package ru.syneren.statistics.android

import android.app.Application
import android.provider.Settings

import com.appsflyer.AppsFlyerLib
import com.flurry.android.FlurryAgent
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

import ru.syneren.log.KLogging
import ru.syneren.statistics.IssueFilterStatistic
import ru.syneren.statistics.IssueStatistic
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.MenuStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic
import ru.syneren.statistics.android.issue.IssueStatisticsWrapper
import ru.syneren.statistics.android.issue.adapters.FacebookIssueStatisticsAdapter
import ru.syneren.statistics.android.issue.adapters.FirebaseIssueStatisticsAdapter
import ru.syneren.statistics.android.issue.adapters.FlurryIssueStatisticsAdapter
import ru.syneren.statistics.android.issue.adapters.FlyerIssueStatisticsAdapter
import ru.syneren.statistics.android.issue.adapters.GoogleIssueStatisticsAdapter
import ru.syneren.statistics.android.issue.adapters.YandexIssueStatisticsAdapter
import ru.syneren.statistics.android.issueFilter.IssueFilterStatisticsWrapper
import ru.syneren.statistics.android.issueFilter.adapters.FacebookIssueFilterStatisticsAdapter
import ru.syneren.statistics.android.issueFilter.adapters.FirebaseIssueFilterStatisticsAdapter
import ru.syneren.statistics.android.issueFilter.adapters.FlurryIssueFilterStatisticsAdapter
import ru.syneren.statistics.android.issueFilter.adapters.FlyerIssueFilterStatisticsAdapter
import ru.syneren.statistics.android.issueFilter.adapters.GoogleIssueFilterStatisticsAdapter
import ru.syneren.statistics.android.issueFilter.adapters.YandexIssueFilterStatisticsAdapter
import ru.syneren.statistics.android.menu.MenuStatisticsWrapper
import ru.syneren.statistics.android.menu.adapters.FacebookMenuStatisticsAdapter
import ru.syneren.statistics.android.menu.adapters.FirebaseMenuStatisticsAdapter
import ru.syneren.statistics.android.menu.adapters.FlurryMenuStatisticsAdapter
import ru.syneren.statistics.android.menu.adapters.FlyerMenuStatisticsAdapter
import ru.syneren.statistics.android.menu.adapters.GoogleMenuStatisticsAdapter
import ru.syneren.statistics.android.menu.adapters.YandexMenuStatisticsAdapter
import ru.syneren.statistics.android.newsstand.LibraryStatisticsWrapper
import ru.syneren.statistics.android.newsstand.adapters.FacebookLibraryStatisticsAdapter
import ru.syneren.statistics.android.newsstand.adapters.FirebaseLibraryStatisticsAdapter
import ru.syneren.statistics.android.newsstand.adapters.FlurryLibraryStatisticsAdapter
import ru.syneren.statistics.android.newsstand.adapters.FlyerLibraryStatisticsAdapter
import ru.syneren.statistics.android.newsstand.adapters.GoogleLibraryStatisticsAdapter
import ru.syneren.statistics.android.newsstand.adapters.YandexLibraryStatisticsAdapter
import ru.syneren.statistics.android.purchase.PurchaseStatisticWrapper
import ru.syneren.statistics.android.purchase.adapters.FacebookPurchaseStatisticsAdapter
import ru.syneren.statistics.android.purchase.adapters.FirebasePurchaseStatisticsAdapter
import ru.syneren.statistics.android.purchase.adapters.FlurryPurchaseStatisticsAdapter
import ru.syneren.statistics.android.purchase.adapters.FlyerPurchaseStatisticsAdapter
import ru.syneren.statistics.android.purchase.adapters.GooglePurchaseStatisticsAdapter
import ru.syneren.statistics.android.purchase.adapters.YandexPurchaseStatisticsAdapter
import ru.syneren.statistics.android.transaction.TransactionStatisticsWrapper
import ru.syneren.statistics.android.transaction.adapters.FacebookTransactionStatisticsAdapter
import ru.syneren.statistics.android.transaction.adapters.FirebaseTransactionStatisticsAdapter
import ru.syneren.statistics.android.transaction.adapters.FlurryTransactionStatisticsAdapter
import ru.syneren.statistics.android.transaction.adapters.FlyerTransactionStatisticsAdapter
import ru.syneren.statistics.android.transaction.adapters.GoogleTransactionStatisticsAdapter
import ru.syneren.statistics.android.transaction.adapters.YandexTransactionStatisticsAdapter

/**
 * Holds one statistic object per event category; as a data class, its equals, hashCode and copy
 * cover these six properties.
 */
data class StatisticsDependencies(
        val issueStatistic: IssueStatistic,
        val issueFilterStatistic: IssueFilterStatistic,
        val menuStatistic: MenuStatistic,
        val libraryStatistic: LibraryStatistic,
        val purchaseStatistic: PurchaseStatistic,
        val transactionStatistic: TransactionStatistic
) {

    /**
     * The companion extends KLogging, which supplies the logger used for the startup errors caught
     * below.
     */
    companion object : KLogging() {
        /**
         * A key switches its service on only when it holds at least one non-whitespace character;
         * an empty or all-space key leaves that service out of every list. Startup errors from
         * Flurry, Yandex, Google and Firebase are logged and swallowed, while errors from the
         * AppsFlyer calls or the FacebookAnalytics constructor propagate out of init.
         */
        fun init(
                yandexAnalyticsKey: String,
                googleAnalyticsKey: String,
                flyerAnalyticsKey: String,
                flurryAnalyticsKey: String,
                firebaseAnalyticsKey: String,
                facebookAnalyticsKey: String,
                application: Application
        ): StatisticsDependencies {
            // Inside this block, this and contentResolver refer to the application, which is the
            // context passed to Firebase, FacebookAnalytics and the AppsFlyer adapters.
            with(application) {
                if (flurryAnalyticsKey.isNotBlank()) {
                    try {
                        // Flurry is built with its own logging off; any Throwable, errors
                        // included, is caught so a failed Flurry start does not stop the services
                        // set up after it.
                        FlurryAgent.Builder()
                                .withLogEnabled(false)
                                .build(application, flurryAnalyticsKey)
                    } catch (e: Throwable) {
                        logger.error(e)
                    }
                }

                if (flyerAnalyticsKey.isNotBlank()) {
                    // The device's ANDROID_ID is read from secure settings and given to AppsFlyer
                    // before startTracking, so it is already set when tracking begins; neither
                    // call is in a try, so a failure here ends init.
                    AppsFlyerLib.getInstance().setAndroidIdData(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
                    AppsFlyerLib.getInstance().startTracking(application, flyerAnalyticsKey)
                }

                if (yandexAnalyticsKey.isNotBlank()) {
                    try {
                        // Metrica is activated with its config before activity auto-tracking is
                        // enabled; both calls share one try, so if activation throws,
                        // auto-tracking is skipped.
                        YandexMetrica.activate(application, YandexMetricaConfig.newConfigBuilder(yandexAnalyticsKey).build())
                        YandexMetrica.enableActivityAutoTracking(application)
                    } catch (e: Throwable) {
                        logger.error(e)
                    }

                }


                // The tracker ends up null in two cases: the key is blank, or getInstance or
                // newTracker threw. getInstance runs even when the key is blank, so its errors are
                // caught and logged in that case too.
                val tracker = try {
                    GoogleAnalytics.getInstance(application).run {
                        if (googleAnalyticsKey.isNotBlank()) newTracker(googleAnalyticsKey).also {
                            // Uncaught exceptions are also reported through this tracker, in
                            // addition to the events the Google adapters send.
                            it.enableExceptionReporting(true)
                        } else null
                    }
                } catch (t: Throwable) {
                    // Logging and returning null here keeps a Google failure from aborting the
                    // SDKs that follow; the Google slots are then simply left out.
                    logger.error(t)
                    null
                }

                // Firebase is null when the key is blank or getInstance threw; the key's text is
                // never passed to Firebase, only whether it is blank decides.
                val firebase = if (firebaseAnalyticsKey.isNotBlank()) try {
                    FirebaseAnalytics.getInstance(this)
                } catch (e: Throwable) {
                    logger.error(e)
                    null
                } else {
                    null
                }

                // FacebookAnalytics is constructed outside any try, so an exception from its
                // constructor leaves init.
                val facebook = if (facebookAnalyticsKey.isNotBlank()) FacebookAnalytics(facebookAnalyticsKey, this) else null
                // appsFlyer is non-null whenever the key is not blank, unless getInstance returns
                // null; that case reaches the throw NullPointerException in each AppsFlyer slot
                // below.
                val appsFlyer: AppsFlyerLib? =
                        if (flyerAnalyticsKey.isNotBlank()) AppsFlyerLib.getInstance() else null


                // Slots follow a fixed order: Yandex, Google, AppsFlyer, Flurry, Firebase,
                // Facebook; listOfNotNull drops the null slots and keeps that order. With only the
                // Yandex and Firebase keys set, for example, the list is
                // [YandexIssueStatisticsAdapter, FirebaseIssueStatisticsAdapter]; with no keys it
                // is empty. The Yandex and Flurry slots depend on the key alone, so they stay even
                // when their startup above threw and was logged, while the Google and Firebase
                // slots depend on the objects obtained above.
                val issueStatistics = listOfNotNull(
                        if (yandexAnalyticsKey.isNotBlank()) YandexIssueStatisticsAdapter() else null,
                        if (tracker != null) GoogleIssueStatisticsAdapter(tracker) else null,
                        if (flyerAnalyticsKey.isNotBlank()) appsFlyer?.let { FlyerIssueStatisticsAdapter(it, this) } ?: throw NullPointerException() else null,
                        if (flurryAnalyticsKey.isNotBlank()) FlurryIssueStatisticsAdapter() else null,
                        if (firebase != null) FirebaseIssueStatisticsAdapter(firebase) else null,
                        if (facebook != null) FacebookIssueStatisticsAdapter(facebook) else null
                )
                // Same six slots and conditions as the issue list, filled with issue-filter
                // adapters; here and below, the AppsFlyer adapters also receive the application.
                val issueFilterStatistics = listOfNotNull(
                        if (yandexAnalyticsKey.isNotBlank()) YandexIssueFilterStatisticsAdapter() else null,
                        if (tracker != null) GoogleIssueFilterStatisticsAdapter(tracker) else null,
                        if (flyerAnalyticsKey.isNotBlank()) appsFlyer?.let { FlyerIssueFilterStatisticsAdapter(it, this) } ?: throw NullPointerException() else null,
                        if (flurryAnalyticsKey.isNotBlank()) FlurryIssueFilterStatisticsAdapter() else null,
                        if (firebase != null) FirebaseIssueFilterStatisticsAdapter(firebase) else null,
                        if (facebook != null) FacebookIssueFilterStatisticsAdapter(facebook) else null
                )
                // Menu adapters are chosen by the same rules; the tracker, firebase and facebook
                // objects are shared by all six lists rather than created per category.
                val menuStatistics = listOfNotNull(
                        if (yandexAnalyticsKey.isNotBlank()) YandexMenuStatisticsAdapter() else null,
                        if (tracker != null) GoogleMenuStatisticsAdapter(tracker) else null,
                        if (flyerAnalyticsKey.isNotBlank()) appsFlyer?.let { FlyerMenuStatisticsAdapter(it, this) } ?: throw NullPointerException() else null,
                        if (flurryAnalyticsKey.isNotBlank()) FlurryMenuStatisticsAdapter() else null,
                        if (firebase != null) FirebaseMenuStatisticsAdapter(firebase) else null,
                        if (facebook != null) FacebookMenuStatisticsAdapter(facebook) else null
                )
                // Library adapters, selected the same way, so a service that is on appears in
                // every category at the same position.
                val libraryStatistics = listOfNotNull(
                        if (yandexAnalyticsKey.isNotBlank()) YandexLibraryStatisticsAdapter() else null,
                        if (tracker != null) GoogleLibraryStatisticsAdapter(tracker) else null,
                        if (flyerAnalyticsKey.isNotBlank()) appsFlyer?.let { FlyerLibraryStatisticsAdapter(it, this) } ?: throw NullPointerException() else null,
                        if (flurryAnalyticsKey.isNotBlank()) FlurryLibraryStatisticsAdapter() else null,
                        if (firebase != null) FirebaseLibraryStatisticsAdapter(firebase) else null,
                        if (facebook != null) FacebookLibraryStatisticsAdapter(facebook) else null
                )
                // Purchase adapters follow the same slot order and conditions.
                val purchaseStatistics = listOfNotNull(
                        if (yandexAnalyticsKey.isNotBlank()) YandexPurchaseStatisticsAdapter() else null,
                        if (tracker != null) GooglePurchaseStatisticsAdapter(tracker) else null,
                        if (flyerAnalyticsKey.isNotBlank()) appsFlyer?.let { FlyerPurchaseStatisticsAdapter(it, this) } ?: throw NullPointerException() else null,
                        if (flurryAnalyticsKey.isNotBlank()) FlurryPurchaseStatisticsAdapter() else null,
                        if (firebase != null) FirebasePurchaseStatisticsAdapter(firebase) else null,
                        if (facebook != null) FacebookPurchaseStatisticsAdapter(facebook) else null
                )
                // Transaction adapters close the set, again with the same six conditions.
                val transactionStatistics = listOfNotNull(
                        if (yandexAnalyticsKey.isNotBlank()) YandexTransactionStatisticsAdapter() else null,
                        if (tracker != null) GoogleTransactionStatisticsAdapter(tracker) else null,
                        if (flyerAnalyticsKey.isNotBlank()) appsFlyer?.let { FlyerTransactionStatisticsAdapter(it, this) } ?: throw NullPointerException() else null,
                        if (flurryAnalyticsKey.isNotBlank()) FlurryTransactionStatisticsAdapter() else null,
                        if (firebase != null) FirebaseTransactionStatisticsAdapter(firebase) else null,
                        if (facebook != null) FacebookTransactionStatisticsAdapter(facebook) else null
                )

                // Each list goes to its category's wrapper in the constructor's parameter order;
                // an empty list still yields a wrapper, so every property of the result is set
                // even when no key was given.
                return StatisticsDependencies(
                        IssueStatisticsWrapper(issueStatistics),
                        IssueFilterStatisticsWrapper(issueFilterStatistics),
                        MenuStatisticsWrapper(menuStatistics),
                        LibraryStatisticsWrapper(libraryStatistics),
                        PurchaseStatisticWrapper(purchaseStatistics),
                        TransactionStatisticsWrapper(transactionStatistics)
                )
            }
        }
    }
}

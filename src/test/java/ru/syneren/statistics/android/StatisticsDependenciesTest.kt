/*
 * Builds StatisticsDependencies with a key for each service and the Robolectric application. It
 * then sends one event through each of the six statistic objects it exposes. There are no asserts:
 * the test passes as long as init and every call throw nothing.
 */
package ru.syneren.statistics.android

import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatisticsDependenciesTest {

    /** With every service configured, App's setup and one event of each kind go through the SDKs without failing. */
    @Test
    fun everyConfiguredServiceTakesEvents() {
        // All six keys are plain strings, so only init's parameter order decides which service
        // gets which key.
        val statistics = StatisticsDependencies.init(
                "6c2a2e1a-1b7e-4f5e-9c1d-2a3b4c5d6e7f", "UA-1-1", "flyer-key", "flurry-key", "firebase-key", "facebook-key",
                RuntimeEnvironment.getApplication())

        statistics.issueStatistic.onIssueOpen("issue")
        statistics.issueFilterStatistic.onSortByNew()
        statistics.menuStatistic.onNewsstandMenuItemSelect()
        statistics.libraryStatistic.onDownloadStart("issue")
        statistics.purchaseStatistic.start("issue", 99)
        // 99.0 and 1L are given as the Double and Long that item takes.
        statistics.transactionStatistic.item("id", "issue", "sku", "category", 99.0, 1L, "RUB")
    }
}

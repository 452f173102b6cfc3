/*
 * Drives IssueItemStateProvider directly, with no screen or server, to map one issue's data to the
 * action state its card gets. The state helper builds a LibraryIssueData from a fixed issue and
 * product, an optional transaction, storage flags, a download state and an
 * ApplicationConfiguration. Copies of that configuration switch the free and subscription-only
 * modes, and isFirst is passed beside the data. deletingIssueIds is shared with the provider, so
 * adding the issue's id changes every result that follows within the same test.
 */
package ru.syneren.library.view.android.view.issue

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.view.android.view.issue.view.CanBuy
import ru.syneren.library.view.android.view.issue.view.CanDownload
import ru.syneren.library.view.android.view.issue.view.CanOpen
import ru.syneren.library.view.android.view.issue.view.CanSubscribe
import ru.syneren.library.view.android.view.issue.view.CanSuspendOrOpen
import ru.syneren.library.view.android.view.issue.view.CanWait

/** The button an issue gets: a paid issue without a transaction stays locked unless the app is free. */
@RunWith(RobolectricTestRunner::class)
class IssueItemStateProviderTest {

    /**
     * This is the same instance the provider is built with, and adding an id to it is how the
     * deleting case is set up.
     */
    private val deletingIssueIds = DeletingIssueIds()
    private val provider = IssueItemStateProvider(deletingIssueIds)
    // the app's own configuration (assets/applicationConfiguration.json): not free
    private val configuration = di.direct.instance<ApplicationConfiguration>()

    /**
     * The issue's product id matches both the product and the transaction, which pairs them with
     * this issue.
     */
    private val issue = Issue(102, "Harbour 102", "", 10, 0, 0, 0, "harbour.issue.102", Orientation.HAS_BOTH, null, null,
            true, true, false, false, false, Issue.Type.INTERACTIVE, emptyList(), emptyList())
    private val product = Product(id = "harbour.issue.102", magazineId = 10, formattedPrice = "99 ₽",
            type = Product.Type.PURCHASE, subscriptionDuration = null)
    private val transaction = Transaction("harbour.issue.102", 10, Product.Type.PURCHASE, "order", 1, Transaction.Source.VENDOR, "token", null)

    /**
     * isStorage sets both storage flags of IssueStorageState at once; with the defaults, the issue
     * is unpaid, not stored and not downloading under the app's own configuration.
     */
    private fun state(configuration: ApplicationConfiguration = this.configuration, transaction: Transaction? = null,
                      isStorage: Boolean = false, downloadState: IssueDownloadState = IssueDownloadState.NONE, isFirst: Boolean = false) =
            provider.get(LibraryIssueData(issue, emptyList(), product, transaction, IssueStorageState(issue.id, isStorage, isStorage),
                    downloadState, configuration), isFirst)

    @Test
    fun unpaidIssueIsLockedBehindPurchaseOrSubscription() {
        // With no transaction, the state carries the product's formattedPrice.
        assertEquals("99 ₽", (state() as CanBuy).price)
        // a stored copy does not open without a transaction
        assertTrue(state(isStorage = true) is CanBuy)
        // Subscription-only mode overrides the price, so the same unpaid issue yields CanSubscribe
        // instead of CanBuy.
        assertSame(CanSubscribe, state(configuration.copy(isSubscriptionOnly = true)))
        assertSame(CanSubscribe, state(configuration.copy(isFirstSubscriptionOnly = true), isFirst = true))
        // isFirstSubscriptionOnly affects only the issue passed as first; any other unpaid issue
        // still gets CanBuy.
        assertTrue(state(configuration.copy(isFirstSubscriptionOnly = true), isFirst = false) is CanBuy)
    }

    @Test
    fun boughtOrFreeIssueDownloadsAndOpens() {
        // Either a transaction or a free configuration turns the same unstored issue into
        // CanDownload.
        assertSame(CanDownload, state(transaction = transaction))
        assertSame(CanDownload, state(configuration.copy(isFree = true)))
        // While the download state is DOWNLOADING, a paid issue gets CanSuspendOrOpen rather than
        // CanDownload.
        assertSame(CanSuspendOrOpen, state(transaction = transaction, downloadState = IssueDownloadState.DOWNLOADING))
        // Paid and stored gives CanOpen.
        assertSame(CanOpen, state(transaction = transaction, isStorage = true))
        deletingIssueIds.add(issue.id)
        // Once the issue's id is in deletingIssueIds, the same paid, stored issue gives CanWait
        // instead of CanOpen.
        assertSame(CanWait, state(transaction = transaction, isStorage = true))
    }
}

/*
 * Drives purchases through LibraryPresenter and IssuesOpener against the test server, with
 * BillingClient holding only the purchases a test adds. Each test calls openLibrary first, so the
 * products the purchase paths look up are loaded. A buy is expected to succeed only after the
 * purchase is added to BillingClient and marked paid on the server. Added purchases are cleared
 * after every test.
 */
package ru.syneren.library.sources.vendor

import android.content.Intent
import android.os.Environment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import ru.syneren.di.di
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.android.download.DownloadService
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.presenters.LibraryPresenter
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

/** Buying through the billing stand-in (unpaid unless this test adds a purchase), verified on the server. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * lazy, so the container is asked inside the test body rather than when JUnit constructs the
     * class.
     */
    private val transactionsDao by lazy { di.direct.instance<TransactionsDao>() }

    @After
    fun clearStore() = BillingClient.clearTestPurchases()

    /**
     * The purchase JSON derives orderId and token from the product id, for example
     * token-harbour.issue.102, with purchaseState 0.
     */
    private fun purchase(productId: String, time: Long) = Purchase(
            """{"productId":"$productId","orderId":"GPA.$productId","purchaseTime":$time,"purchaseToken":"token-$productId","purchaseState":0,"autoRenewing":true}""")

    private fun openLibrary(): LibraryActivity {
        // setup runs create, start and resume. settle then waits up to 15 seconds for the server's
        // products to include issue 102's.
        val library = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        assertTrue(settle(15000) { di.direct.instance<ProductsDao>().byId("harbour.issue.102") != null })
        return library
    }

    @Test
    fun boughtIssueIsVerifiedStoredAndDownloads() {
        val library = openLibrary()
        val presenter = di.direct.instance<LibraryPresenter>()

        // The store has no purchase for this sku yet, so the buy shows the canNotBuy toast and
        // saves no transaction.
        presenter.onBuyIssueClick("harbour.issue.102")
        assertTrue(settle { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(library.getString(R.string.canNotBuy), ShadowToast.getTextOfLatestToast())
        assertNull(transactionsDao.byProductId("harbour.issue.102"))

        // The store purchase and the server's paid mark together let the second attempt pass
        // verification and save a transaction with a token.
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, purchase("harbour.issue.102", System.currentTimeMillis()))
        serverRule.server.setPaid("harbour.issue.102")
        presenter.onBuyIssueClick("harbour.issue.102")
        assertTrue(settle(10000) { transactionsDao.byProductId("harbour.issue.102")?.token != null })

        // Starts issue 102's download. The service start it makes is picked up below.
        presenter.onStartDownloadClick(102)
        // the host runs the download service that the library starts, on a phone with mounted storage
        val application = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Gives the external storage directory 1 shl 20 blocks, half of them free and available,
        // so storage appears to have room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        var download: Intent? = null
        // Drains started services until one is DownloadService and skips the rest. break ends the
        // loop on an empty queue, and settle retries while download is still null.
        assertTrue(settle {
            while (download == null) download = (shadowOf(application).nextStartedService ?: break)
                    .takeIf { it.component?.className == DownloadService::class.java.name }
            download != null
        })
        // Robolectric only records service starts, so the service is built with that intent and
        // given start id 1 by hand.
        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        val issue = di.direct.instance<IssuesDao>().byId(102)!!
        // Allows twenty seconds for the download to finish and mark issue 102 as stored.
        assertTrue(settle(20000) { di.direct.instance<IssueStorageStatesDao>().byIssue(issue).isStorage })
    }

    @Test
    fun openingAnUnboughtIssueStartsItsPurchase() {
        openLibrary()
        val opener = di.direct.instance<IssuesOpener>()
        // a declined purchase is only logged: nothing reaches the thread's uncaught handler
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        var uncaught: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught = e }
        try {
            opener.open(102, "harbour.issue.102", null, null)
            // The result is ignored: the wait only gives a failure three seconds to reach the
            // handler.
            settle(3000) { uncaught != null }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertNull(uncaught)
        assertNull(transactionsDao.byProductId("harbour.issue.102"))

        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, purchase("harbour.issue.102", System.currentTimeMillis()))
        serverRule.server.setPaid("harbour.issue.102")

        // With the purchase in the store and paid on the server, the same open now saves a
        // transaction.
        opener.open(102, "harbour.issue.102", null, null)
        assertTrue(settle(10000) { transactionsDao.byProductId("harbour.issue.102") != null })
    }

    @Test
    fun libraryRestoresStorePurchasesAndReadersServerTransactions() {
        // anna activated a promocode for issue 103 elsewhere; the store holds her year's subscription
        runBlocking { di.direct.instance<LoginUserUseCase>().execute(LoginUserUseCase.Params("anna@example.test", "anna-pass"), GlobalScope).await() }
        runBlocking { di.direct.instance<Api>().activatePromocode("LIGHTHOUSE", 10) }
        // One day earlier: 24 × 60 × 60 × 1000 ms.
        val bought = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, purchase("harbour.year", bought))
        serverRule.server.setPaid("harbour.year")

        openLibrary()

        // Both the store's subscription and the server's transaction for issue 103 must be saved
        // within ten seconds.
        assertTrue(settle(10000) { transactionsDao.byProductId("harbour.year") != null && transactionsDao.byProductId("harbour.issue.103") != null })
        // the store's subscription, verified for anna (from the store or as the server then holds it), runs a year
        assertTrue(transactionsDao.byProductId("harbour.year")!!.subscriptionEndTime!! > System.currentTimeMillis() + 300L * 24 * 60 * 60 * 1000)
        // The promocode's issue 103 is saved with source NAPOLEON, not VENDOR, which is the source
        // of store purchases.
        assertEquals(Transaction.Source.NAPOLEON, transactionsDao.byProductId("harbour.issue.103")!!.source)
    }
}

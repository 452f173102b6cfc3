/*
 * Registers a promo code on PromocodeActivity. A known code must store a transaction for
 * harbour.issue.102, finish the screen and start LibraryActivity, whose April card must then offer
 * "Загрузить" on each of two launches. An unknown code must show the promo error, store no
 * transaction and leave the screen open. actionOf finds a card's action label by climbing from the
 * issue's title up to its CardView.
 */
package ru.syneren.library.view.android.view.promocode

import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.shownTexts
import ru.syneren.library.view.android.view.visibleTexts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import ru.syneren.testing.views

@RunWith(RobolectricTestRunner::class)
class PromocodeActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * Being a getter, this asks the container again on each read.
     */
    private val transactionsDao: TransactionsDao get() = di.direct.instance()

    @Test
    fun knownCodeUnlocksItsIssueInTheLibrary() {
        val activity = launch<PromocodeActivity>()
        activity.promocodeEdit.setText("HARBOUR-102")
        activity.registerButton.performClick()

        assertTrue(settle { transactionsDao.byProductId("harbour.issue.102") != null })
        assertTrue(settle { activity.isFinishing })
        // The library intent is taken only after both the stored transaction and the finishing
        // screen have been seen.
        val library = nextStarted()!!
        assertEquals(LibraryActivity::class.java.name, library.component?.className)

        // not signed in: the library it returns to loads the server's transactions and offers the paid
        // issue's download, and so it does after it loads again
        repeat(2) {
            val screen: LibraryActivity = launch(library)
            settle(3000)
            assertEquals("Загрузить", actionOf(screen, "Harbour Life, April"))
        }
    }

    /** The buy, download or read action on the issue's card. */
    private fun actionOf(library: LibraryActivity, issue: String): String? {
        // The first TextView whose text equals the title anchors the search; this throws if no
        // such title is shown.
        var card: View? = views<TextView>(library.window.decorView).first { it.text == issue }
        // Walks up through parents until it reaches a CardView; a title outside any card fails
        // once the walk reaches a parent that is not a View.
        while (card !is CardView) card = card!!.parent as View
        // Only visible texts count, and the first of the three action labels found wins; the
        // result is null when none is visible.
        return visibleTexts(card).firstOrNull { it in listOf("Купить", "Загрузить", "Читать") }
    }

    @Test
    fun unknownCodeShowsTheError() {
        val activity = launch<PromocodeActivity>()
        activity.promocodeEdit.setText("NO-SUCH-CODE")
        activity.registerButton.performClick()

        assertTrue(settle { activity.getString(R.string.errorPromocode) in activity.shownTexts() })
        // All transactions are checked, not just one product's, so nothing at all may be stored.
        assertTrue(transactionsDao.all().isEmpty())
        assertTrue(!activity.isFinishing)
    }
}

package ru.syneren.library.view.android.view.promocode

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
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class PromocodeActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    private val transactionsDao: TransactionsDao get() = di.direct.instance()

    @Test
    fun knownCodeStoresItsTransactionAndReturnsToTheLibrary() {
        val activity = launch<PromocodeActivity>()
        activity.promocodeEdit.setText("HARBOUR-102")
        activity.registerButton.performClick()

        assertTrue(settle { transactionsDao.byProductId("harbour.issue.102") != null })
        assertTrue(settle { activity.isFinishing })
        assertEquals(LibraryActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun unknownCodeShowsTheError() {
        val activity = launch<PromocodeActivity>()
        activity.promocodeEdit.setText("NO-SUCH-CODE")
        activity.registerButton.performClick()

        assertTrue(settle { activity.getString(R.string.errorPromocode) in activity.shownTexts() })
        assertTrue(transactionsDao.all().isEmpty())
        assertTrue(!activity.isFinishing)
    }
}

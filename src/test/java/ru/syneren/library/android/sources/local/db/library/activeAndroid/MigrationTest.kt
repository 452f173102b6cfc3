/*
 * Builds a database in the old ActiveAndroid layout under a package name, then opens
 * LibraryDatabaseOpenHelper with that same name and reads what was carried into the new tables.
 * oldDatabase writes the file the helper must find, so each test calls it first. Each test uses
 * its own name, so the two tests never share a file. The first test reads issues, products and
 * transactions. The second marks an issue stored and checks that its pages move from the cache
 * directory to the files directory.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import ru.syneren.di.di
import ru.syneren.library.TimeManager
import ru.syneren.library.android.sources.local.db.library.LibraryDatabaseOpenHelper
import ru.syneren.library.android.sources.local.db.library.tables.IssueStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.IssuesTable
import ru.syneren.library.android.sources.local.db.library.tables.ProductsTable
import ru.syneren.library.android.sources.local.db.library.tables.TransactionsTable
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

/** A library kept by the old ActiveAndroid version of the app moves into the new database when that is created. */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    /**
     * Robolectric's application: the fixture and the helper both use its database path, and the
     * second test uses its cache and files directories.
     */
    private val context = RuntimeEnvironment.getApplication()

    private fun oldDatabase(packageName: String) {
        // The file is the package name plus .db, while the helper gets only the package name. The
        // parent directory is created first, so the file can be opened in a fresh application.
        val file = context.getDatabasePath("$packageName.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE MagazineModelNew (Id INTEGER PRIMARY KEY, magazineId INTEGER, magazineName TEXT, publisherId INTEGER, publisherName TEXT)")
            // Magazine row Id 1 carries magazineId 20. Issue 201 points at it through
            // MagazineModel20 = 1, so its expected magazineId is 20, not 1.
            db.execSQL("INSERT INTO MagazineModelNew VALUES (1, 20, 'Garden Notes', 1, 'Publisher')")
            db.execSQL("CREATE TABLE IssueModel (Id INTEGER PRIMARY KEY, issueId INTEGER, title TEXT, description TEXT, MagazineModel20 INTEGER," +
                    " createDate INTEGER, changeDate INTEGER, publishDate INTEGER, sku TEXT, coast TEXT, isStorage INTEGER, isSynchronized INTEGER," +
                    " isActive INTEGER, isPublished INTEGER, isBlocked INTEGER, isReversed INTEGER, filter TEXT)")
            // Issue 201 has changeDate 200 and publishDate 300. Its sku and coast are NULL, so no
            // product comes from it.
            db.execSQL("INSERT INTO IssueModel VALUES (1, 201, 'Garden, May', 'Roses', 1, 100, 200, 300, NULL, NULL, 0, 0, 1, 1, 0, 0, NULL)")
            // no magazine row: the first magazine of the app's resources
            db.execSQL("INSERT INTO IssueModel VALUES (2, 102, 'Harbour, April', 'Regatta', NULL, 100, 200, 400, 'harbour.issue.102', '99 ₽', 0, 0, 1, 1, 0, 0, 'Спецвыпуски')")
            // The three purchases hold issue 102's sku, a subscription the resources know and one
            // they do not.
            db.execSQL("CREATE TABLE PurchaseModel (Id INTEGER PRIMARY KEY, sku TEXT, orderId TEXT, purchaseDate INTEGER, token TEXT, startDate INTEGER, endDate INTEGER, type TEXT)")
            db.execSQL("INSERT INTO PurchaseModel VALUES (1, 'harbour.issue.102', 'GPA.1', 1000, 'token-1', NULL, NULL, 'inapp')")
            // a subscription without its end gets it from the product of the resources
            db.execSQL("INSERT INTO PurchaseModel VALUES (2, 'harbour.year', 'GPA.2', 2000, 'token-2', NULL, NULL, 'subs')")
            // unknown.year matches no product, and only the two known skus are expected among the
            // transaction keys, so this row must be dropped.
            db.execSQL("INSERT INTO PurchaseModel VALUES (3, 'unknown.year', 'GPA.3', 3000, 'token-3', NULL, NULL, 'subs')")
        }
    }

    @Test
    fun newDatabaseTakesOldIssuesProductsAndPurchases() {
        oldDatabase("old.app")
        val timeManager = di.direct.instance<TimeManager>()
        // The helper gets the fixture's package name, so it opens on top of the old file written
        // above.
        val helper = LibraryDatabaseOpenHelper(context, "old.app", di.direct.instance<ApplicationResourcesProvider>(), timeManager)

        // helper.use runs the Anko selects on the helper's database and closes it afterwards.
        // associateBy keeps the last row for a repeated key, so duplicate product ids would hide
        // earlier transactions.
        val (issues, products, transactions) = helper.use {
            Triple(select(IssuesTable.name).parseList(IssuesTable.parser).associateBy { it.id },
                    select(ProductsTable.name).parseList(ProductsTable.parser),
                    select(TransactionsTable.name).parseList(TransactionsTable.parser).associateBy { it.productId })
        }

        val garden = issues.getValue(201)
        // One assertion for three values: 20 comes from the magazine row, publishTime from
        // publishDate 300 and updateTime from changeDate 200.
        assertEquals(listOf(20L, 300L, 200L), listOf(garden.magazineId, garden.publishTime, garden.updateTime))
        assertEquals(Issue.Type.INTERACTIVE, garden.type)
        val harbour = issues.getValue(102)
        // 10 is expected even though the old row's MagazineModel20 is NULL. The publishTime comes
        // from publishDate 400.
        assertEquals(listOf(10L, 400L), listOf(harbour.magazineId, harbour.publishTime))
        assertTrue(harbour.isSpecial)
        assertEquals("harbour.issue.102", harbour.productId)
        // Only issue 102 had a sku, so it is the single product. Its formattedPrice is the old
        // coast text, unchanged.
        assertEquals(listOf("harbour.issue.102" to "99 ₽"), products.map { it.id to it.formattedPrice })

        assertEquals(setOf("harbour.issue.102", "harbour.year"), transactions.keys)
        val issuePurchase = transactions.getValue("harbour.issue.102")
        assertEquals(Product.Type.PURCHASE, issuePurchase.productType)
        assertEquals(Transaction.Source.VENDOR, issuePurchase.source)
        assertEquals("token-1", issuePurchase.token)
        assertNull(issuePurchase.subscriptionEndTime)
        // The expected end comes from the same TimeManager, using purchaseDate 2000 and the
        // duration figures 12 and 0. The assertion therefore follows TimeManager's own arithmetic
        // rather than a fixed number.
        assertEquals(timeManager.subscriptionEndTime(2000, 12, 0, true), transactions.getValue("harbour.year").subscriptionEndTime)
    }

    @Test
    fun storedIssueMovesFromCacheToFiles() {
        oldDatabase("stored.app")
        // The row is changed before the helper first opens the file, so the migration reads issue
        // 201 as stored and synchronized.
        SQLiteDatabase.openDatabase(context.getDatabasePath("stored.app.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("UPDATE IssueModel SET isStorage = 1, isSynchronized = 1 WHERE issueId = 201")
        }
        // The pages sit under the issue id, then a subdirectory 7. The same relative path is
        // expected under filesDir afterwards.
        File(context.cacheDir, "201/7").mkdirs()
        File(context.cacheDir, "201/7/page.jpg").writeText("page")
        val helper = LibraryDatabaseOpenHelper(context, "stored.app", di.direct.instance<ApplicationResourcesProvider>(), di.direct.instance<TimeManager>())

        val state = helper.use {
            // first throws if the migration left no storage state row for issue 201.
            select(IssueStorageStatesTable.name).parseList(IssueStorageStatesTable.parser).first { it.issueId == 201L }
        }

        assertTrue(state.isStorage)
        assertEquals("page", File(context.filesDir, "201/7/page.jpg").readText())
    }
}

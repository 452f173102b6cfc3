/*
 * Loads the library from the test server before each test, then checks the lists of magazine 10,
 * whose issues include 101, 102 and 103. It covers IssuesDao's sort rules, the local use case's
 * tag filter from IssuesSelectedTagsHolder against an explicit tag set, the cloud use case's order
 * for one tag, and lookups whose argument carries quotes. Tests that need shared state, such as
 * selected tags, the sort rule or storage states, set it themselves before reading.
 */
package ru.syneren.library.android.sources.local.dao

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syneren.di.di
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.GetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.cloud.CloudGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.view.android.view.loadLibrary
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import java.io.File

/** The rules the issue lists rest on: the stored issues' sort rules and tag filter, and the DAO's SQL. */
@RunWith(RobolectricTestRunner::class)
class IssueListRulesTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * A getter, taking the DAO from the DI graph on every use.
     */
    private val issuesDao get() = di.direct.instance<IssuesDao>()

    @Before
    fun loadTheLibraryOnce() {
        // check throws IllegalStateException with this message when loading fails, so no test runs
        // on an empty library.
        check(loadLibrary()) { "library not loaded" }
    }

    @Test
    fun byNewPutsTheLatestPublishedFirst() {
        // Magazine 10's three issues, the latest publish time first.
        assertEquals(listOf(103L, 102L, 101L), issuesDao.sortedByMagazineIds(listOf(10), Issue.SortRule.BY_NEW).map { it.id })
    }

    @Test
    fun byBoughtOrStoragePutsBoughtThenStoredFirstAndKeepsFreeIssues() {
        // A purchase of 102's product, and 101 marked as stored, set up before sorting.
        di.direct.instance<TransactionsDao>().save(
            Transaction("harbour.issue.102", 10, Product.Type.PURCHASE, "order-1", 1, Transaction.Source.VENDOR, "token", null))
        di.direct.instance<IssueStorageStatesDao>().save(IssueStorageState(101, isStorage = true, isSynchronized = true))

        // 102 bought; then the rest, stored first: 101 (free, stored), 103
        assertEquals(listOf(102L, 101L, 103L),
            issuesDao.sortedByMagazineIds(listOf(10), Issue.SortRule.BY_BOUGHT_OR_STORAGE).map { it.id })
    }

    /**
     * getCompleted is an experimental kotlinx.coroutines call, hence the opt-in.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun theTagFilterKeepsIssuesWithAnySelectedTagAndAnExplicitEmptySetShowsAll() {
        // The first Params below gives no tag set and gets only issues with tag 3 or 4, so this
        // selection in the holder is what filters it.
        di.direct.instance<IssuesSelectedTagsHolder>().selectedTagIds.addAll(listOf(3L, 4L))
        val useCase = di.direct.instance<LocalGetIssuesWithPreviewsUseCase>()

        val selected = useCase.execute(GetIssuesWithPreviewsUseCase.Params(listOf(10)), GlobalScope)
        val all = useCase.execute(GetIssuesWithPreviewsUseCase.Params(listOf(10), emptySet()), GlobalScope)
        // getCompleted throws while a Deferred is still running, so both must be complete before
        // the assertions read them.
        assertTrue(settle { selected.isCompleted && all.isCompleted })
        // 103 has tags 2 and 3; tag 4 belongs to no issue here
        assertEquals(setOf(103L), selected.getCompleted().map { it.issue.id }.toSet())
        // The explicit empty set drops the filter, so all three issues come back.
        assertEquals(setOf(101L, 102L, 103L), all.getCompleted().map { it.issue.id }.toSet())
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun theServersListKeepsTaggedIssuesWithTheStoredFirst() {
        // Stored-first order for the cloud list, set in the shared holder rather than through
        // Params.
        di.direct.instance<IssuesSortRuleHolder>().sortRule = Issue.SortRule.BY_BOUGHT_OR_STORAGE
        di.direct.instance<IssueStorageStatesDao>().save(IssueStorageState(101, isStorage = true, isSynchronized = true))
        File(RuntimeEnvironment.getApplication().filesDir, "101/10101").mkdirs() // an interactive issue counts as stored with its files

        // Params asks for tag 1 only.
        val list = di.direct.instance<CloudGetIssuesWithPreviewsUseCase>()
            .execute(GetIssuesWithPreviewsUseCase.Params(listOf(10), setOf(1)), GlobalScope)
        assertTrue(settle { list.isCompleted })
        // tag 1 (Boats): 102 and 101; 101, stored, before the newer 102
        assertEquals(listOf(101L, 102L), list.getCompleted().map { it.issue.id })
    }

    @Test
    fun valuesWithQuotesReachTheSqlAsParameters() {
        // A plain product id finds 102; the next argument carries SQL text inside the value and
        // matches no issue.
        assertEquals(102L, issuesDao.byProductId("harbour.issue.102")?.id)
        assertEquals(null, issuesDao.byProductId("x' OR '1'='1"))
        // The title's comma is part of the value; the next title's quotes and % stay in the value
        // too, so nothing matches it.
        assertEquals(103L, issuesDao.byTitle("Harbour Life, The Lighthouse")?.id)
        assertEquals(null, issuesDao.byTitle("a' OR title_issue LIKE '%"))
    }
}

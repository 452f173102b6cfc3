/*
 * Assembles a LibraryIssuesOpener from ten services bound in the container plus two contexts held
 * on the enclosing LibraryModule. Each dependency is first resolved into a named local and then
 * passed positionally, so the argument list has to stay in the constructor's parameter order.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.IssueDialogsManager
import ru.syneren.library.LibraryIssuesOpener
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.statistics.IssueStatistic

internal class LibraryIssuesOpenerFactory(
    private val outer: LibraryModule
) : (NoArgSimpleBindingKodein<*>) -> LibraryIssuesOpener {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): LibraryIssuesOpener {
        // Lookups run in this order on every invoke, and a missing binding for any of them makes
        // Kodein throw before the opener is built.
        val downloader = kodein.instance<Downloader>()
        val makeTransactionUseCase = kodein.instance<VendorMakeTransactionUseCase>()
        val issuesDao = kodein.instance<IssuesDao>()
        val issueStorageStatesDao = kodein.instance<IssueStorageStatesDao>()
        val articlesMetaDao = kodein.instance<ArticlesMetaDao>()
        val transactionsDao = kodein.instance<TransactionsDao>()
        val issueSavedPositionHolder = kodein.instance<IssueSavedPositionHolder>()
        val applicationNavigator = kodein.instance<ApplicationNavigator>()
        val issueStatistic = kodein.instance<IssueStatistic>()
        val issueDialogsManager = kodein.instance<IssueDialogsManager>()

        // The last two arguments come from outer rather than kodein: downloadWorkContext, then
        // displayContext, both read at the moment of this call.
        return LibraryIssuesOpener(
            downloader,
            makeTransactionUseCase,
            issuesDao,
            issueStorageStatesDao,
            articlesMetaDao,
            transactionsDao,
            issueSavedPositionHolder,
            applicationNavigator,
            issueStatistic,
            issueDialogsManager,
            outer.downloadWorkContext,
            outer.displayContext
        )
    }
}

/*
 * Reads and prunes purchase transactions stored in the library database, each call running its
 * queries inside libraryDb.use. Most lookups match the transactions table's _id column against a
 * product id, so each transaction row is keyed by its product. byIssueId finds the issue row and
 * passes it, with three query callbacks, to the injected provider, which decides what to run.
 * Subscription queries pair transactions with their products in memory by product id rather than
 * with an SQL join.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.IssuesTable
import ru.syneren.library.android.sources.local.db.library.tables.ProductsTable
import ru.syneren.library.android.sources.local.db.library.tables.TransactionsTable
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.local.dao.TransactionsDao

class AndroidTransactionsDao internal constructor(
        private val issueTransactionProvider: IssueTransactionProvider
) : AndroidDao<Transaction>(libraryDb, TransactionsTable), TransactionsDao {

    /**
     * When no issue row has this id, the result is null and the provider is never called. The
     * callbacks fetch one transaction by product id, the subscription transactions paired with
     * their products for a magazine, and the newest issues before a time. Which of them run, and
     * in what order, is up to the provider.
     */
    override fun byIssueId(issueId: Long): Transaction? = libraryDb.use {
        val issue = select(IssuesTable.name)
                .whereArgs("_id=$issueId")
                .parseOpt(IssuesTable.parser)
        issue?.let {
            issueTransactionProvider.issueTransaction(it, { id ->
                // transaction by product id
                select(table.name)
                        .whereSimple("_id=?", id)
                        .parseOpt(table.parser)
            }, { magazineId ->
                // subscription transactions of the magazine paired with their products
                select(table.name)
                        .whereSimple("type_product='${Product.Type.SUBSCRIPTION}'")
                        .parseList(table.parser)
                        .filter {
                            // A subscription transaction with no magazineId is kept for whatever
                            // magazineId is asked for.
                            it.magazineId == null || it.magazineId == magazineId
                        }.let { transactions ->
                            val productIds = transactions.map { it.productId }
                            // Products are loaded in one IN query and indexed by id. A transaction
                            // whose product row is absent is dropped from the pairs instead of
                            // failing.
                            select(ProductsTable.name)
                                    .whereSimple("_id IN(${productIds.joinSqlIn()})")
                                    .parseList(ProductsTable.parser)
                                    .associateBy { it.id }
                                    .let { idsAssociated ->
                                        transactions.mapNotNull { tr ->
                                            idsAssociated[tr.productId]?.let { tr to it }
                                        }
                                    }
                        }
            }, {
                // latest issues published before the given time
                select(IssuesTable.name)
                        .whereSimple("publish_time_issue < $it AND id_product NOT NULL")
                        .orderBy("publish_time_issue", SqlOrderDirection.DESC)
                        .parseList(IssuesTable.parser).run {
                            // An empty query gives an empty list, so first() is never called on
                            // nothing.
                            if (isEmpty()) emptyList()
                            else {
                                // Rows come newest first, so takeWhile keeps only the issues
                                // sharing the newest publish time; for publish times 50, 50 and
                                // 40, the result is the two issues at 50.
                                first().publishTime.let { fPublish ->
                                    takeWhile { it.publishTime == fPublish }
                                }
                            }
                        }
            })
        }
    }

    /**
     * It is read only from method bodies, so declaring it after byIssueId has no effect on its use
     * there.
     */
    private val table = TransactionsTable

    override fun byProductId(productId: String): Transaction? = libraryDb.use {
        select(table.name)
                .whereSimple("_id=?", productId)
                .parseOpt(table.parser)
    }

    override fun byProductIds(productIds: List<String>): List<Transaction> = libraryDb.use {
        select(table.name)
                .whereSimple("_id IN(${productIds.joinSqlIn()})")
                .parseList(table.parser)
    }

    /**
     * Only rows whose source is NAPOLEON are deleted, and only when their product id is not among
     * the given transactions. Rows from any other source stay.
     */
    override fun clearNotActualNapoleon(actual: List<Transaction>) {
        libraryDb.use {
            val ids = actual.map { it.productId }
            delete(table.name, "source_transaction='${Transaction.Source.NAPOLEON}' AND _id NOT IN(${ids.joinSqlIn()})")
        }
    }

    override fun all(): List<Transaction> = libraryDb.use {
        select(table.name)
                .parseList(table.parser)
    }

    /**
     * Among transactions whose id matches a subscription product, the one ending latest is
     * returned. The result is null when none match.
     */
    override fun subscriptionWithLongestRemainsTime(): Transaction? = libraryDb.use {
        select(ProductsTable.name)
                .whereSimple("type_product='${Product.Type.SUBSCRIPTION}'")
                .parseList(ProductsTable.parser)
                .map { it.id }.let { ids ->
                    select(table.name)
                            .whereSimple("_id in (${ids.joinSqlIn()})")
                            .orderBy("time_end_subscription", SqlOrderDirection.DESC)
                            .limit(1)
                            .parseOpt(table.parser)
                }
    }
}

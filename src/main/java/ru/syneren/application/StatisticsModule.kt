/*
 * Puts six statistic objects built elsewhere into a Kodein container, so every lookup of these
 * types gets that same object. The module is used as a function over Kodein.Builder, and invoke
 * adds one binding per type, with no tag and no override flag.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.Kodein
import org.kodein.di.bindings.Singleton
import ru.syneren.statistics.IssueFilterStatistic
import ru.syneren.statistics.IssueStatistic
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.MenuStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic

/**
 * Holds the instances until invoke runs, and never creates or changes them.
 */
internal class StatisticsModule(
        private val issueStatistic: IssueStatistic,
        private val issueFilterStatistic: IssueFilterStatistic,
        private val menuStatistic: MenuStatistic,
        private val libraryStatistic: LibraryStatistic,
        private val purchaseStatistic: PurchaseStatistic,
        private val transactionStatistic: TransactionStatistic

) : (Kodein.Builder) -> Unit {

    /**
     * Must run while the Kodein container is being built. Binding one of these types again
     * elsewhere without override permission makes Kodein fail.
     */
    override fun invoke(builder: Kodein.Builder) {
        // The bound token and the Singleton's created type must name the same class. The factory
        // just returns the constructor argument, so the singleton cache keeps that object.
        builder.Bind(ClassTypeToken(IssueStatistic::class.java), null, null) with Singleton(builder.scope, builder.contextType, ClassTypeToken(IssueStatistic::class.java), null, true) {
            issueStatistic
        }
        builder.Bind(ClassTypeToken(IssueFilterStatistic::class.java), null, null) with Singleton(builder.scope, builder.contextType, ClassTypeToken(IssueFilterStatistic::class.java), null, true) {
            issueFilterStatistic
        }
        builder.Bind(ClassTypeToken(MenuStatistic::class.java), null, null) with Singleton(builder.scope, builder.contextType, ClassTypeToken(MenuStatistic::class.java), null, true) {
            menuStatistic
        }
        builder.Bind(ClassTypeToken(LibraryStatistic::class.java), null, null) with Singleton(builder.scope, builder.contextType, ClassTypeToken(LibraryStatistic::class.java), null, true) {
            libraryStatistic
        }
        builder.Bind(ClassTypeToken(PurchaseStatistic::class.java), null, null) with Singleton(builder.scope, builder.contextType, ClassTypeToken(PurchaseStatistic::class.java), null, true) {
            purchaseStatistic
        }
        // To add another statistic type, add a constructor parameter and one more block in this
        // same form.
        builder.Bind(ClassTypeToken(TransactionStatistic::class.java), null, null) with Singleton(builder.scope, builder.contextType, ClassTypeToken(TransactionStatistic::class.java), null, true) {
            transactionStatistic
        }
    }
}

/*
 * Supplies a binding creator that returns a new IssueTransactionProvider from its no-argument
 * constructor on each invoke and ignores the receiver.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.IssueTransactionProvider

internal object IssueTransactionProviderBinding : (NoArgSimpleBindingKodein<*>) -> IssueTransactionProvider {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): IssueTransactionProvider =
            IssueTransactionProvider()
}

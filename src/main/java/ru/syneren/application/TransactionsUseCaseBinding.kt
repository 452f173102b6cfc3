/*
 * Supplies a Kodein binding body that builds a LocalGetTransactionsUseCase from the untagged
 * TransactionsDao, which is the same DAO type that is also passed into the user profile use case.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetTransactionsUseCase
import ru.syneren.library.sources.local.dao.TransactionsDao

object TransactionsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetTransactionsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetTransactionsUseCase {
        return LocalGetTransactionsUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(TransactionsDao::class.java), null
            ))
    }
}

/*
 * Supplies Kodein with a CloudGetTransactionsUseCase built from the Api, the transactions and
 * products DAOs and a TimeManager, each looked up through the binding's direct container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.CloudGetTransactionsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao

internal object CloudGetTransactionsUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> CloudGetTransactionsUseCase{
    /**
     * Each ClassTypeToken wraps a plain Class, so every lookup targets the binding keyed by
     * exactly that non-generic type.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): CloudGetTransactionsUseCase = CloudGetTransactionsUseCase(
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            transactionsDao = p1.dkodein.Instance(type = ClassTypeToken(TransactionsDao::class.java)),
            productsDao = p1.dkodein.Instance(type = ClassTypeToken(ProductsDao::class.java)),
            timeManager = p1.dkodein.Instance(type = ClassTypeToken(TimeManager::class.java)))
}

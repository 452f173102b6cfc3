/*
 * Supplies a Kodein binding body that builds a LocalGetProductsUseCase from the untagged
 * ProductsDao.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetProductsUseCase
import ru.syneren.library.sources.local.dao.ProductsDao

object ProductsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetProductsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetProductsUseCase {
        // The type token makes Instance return a ProductsDao directly, so a token of the wrong
        // type would not compile.
        return LocalGetProductsUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(ProductsDao::class.java), null
            )
        )
    }
}

/*
 * Wires a LocalGetSubscriptionsUseCase to the untagged ProductsDao binding, its only collaborator,
 * resolved directly from the receiver's container whenever invoke runs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.resources.LocalGetSubscriptionsUseCase

internal object LocalGetSubscriptionsUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> LocalGetSubscriptionsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetSubscriptionsUseCase {
        val productsDao = receiver.dkodein.Instance(ClassTypeToken(ProductsDao::class.java), null)
        return LocalGetSubscriptionsUseCase(productsDao)
    }
}

/*
 * Describes how to construct a GetSubscriptionsUseCase that combines a local subscriptions use
 * case and a vendor products use case, both obtained from Kodein.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.resources.LocalGetSubscriptionsUseCase
import ru.syneren.library.sources.vendor.VendorGetProductsUseCase

internal object GetSubscriptionsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> GetSubscriptionsUseCase {
    /**
     * Both lookups use the untagged binding of their class and run on every invocation.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetSubscriptionsUseCase =
        GetSubscriptionsUseCase(
            receiver.dkodein.Instance(ClassTypeToken(LocalGetSubscriptionsUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(VendorGetProductsUseCase::class.java), null)
        )
}

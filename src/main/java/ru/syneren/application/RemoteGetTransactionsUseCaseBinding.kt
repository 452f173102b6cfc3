/*
 * Assembles a RemoteGetTransactionsUseCase from a cloud transactions use case and a vendor
 * transactions use case, both resolved from Kodein by class.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.RemoteGetTransactionsUseCase
import ru.syneren.library.sources.cloud.CloudGetTransactionsUseCase
import ru.syneren.library.sources.vendor.VendorGetTransactionsUseCase

internal object RemoteGetTransactionsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> RemoteGetTransactionsUseCase {
    /**
     * Resolution follows the argument order, so if the cloud lookup fails, the vendor one is never
     * tried.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): RemoteGetTransactionsUseCase =
        RemoteGetTransactionsUseCase(
            receiver.dkodein.Instance(ClassTypeToken(CloudGetTransactionsUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(VendorGetTransactionsUseCase::class.java), null)
        )
}

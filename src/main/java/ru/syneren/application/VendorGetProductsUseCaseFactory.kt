/*
 * Creates a VendorGetProductsUseCase from the untagged ProductsDao and VendorTransactionsManager
 * bindings, each resolved directly when Kodein invokes this factory.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.vendor.VendorGetProductsUseCase
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager

internal object VendorGetProductsUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> VendorGetProductsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): VendorGetProductsUseCase {
        val productsDao = receiver.dkodein.Instance(ClassTypeToken(ProductsDao::class.java), null)
        val vendorManager = receiver.dkodein.Instance(ClassTypeToken(VendorTransactionsManager::class.java), null)
        // The DAO comes before the vendor manager, matching the constructor's positional order.
        return VendorGetProductsUseCase(productsDao, vendorManager)
    }
}

/*
 * Supplies Kodein with a VendorMakeTransactionUseCase built from eight untagged bindings: the Api,
 * four DAOs for transactions, products, issues and magazines, ApplicationInfo,
 * VendorTransactionsManager and TimeManager. Each is resolved directly inside invoke, and all are
 * passed to the constructor at once.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager

internal object VendorMakeTransactionUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> VendorMakeTransactionUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): VendorMakeTransactionUseCase {
        // Lookups are eager and sequential, so a missing binding for any of these eight types
        // stops construction at that line.
        val api = receiver.dkodein.Instance(ClassTypeToken(Api::class.java), null)
        val transactionDao = receiver.dkodein.Instance(ClassTypeToken(TransactionsDao::class.java), null)
        val productsDao = receiver.dkodein.Instance(ClassTypeToken(ProductsDao::class.java), null)
        val issuesDao = receiver.dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null)
        val magazinesDao = receiver.dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null)
        val appInfo = receiver.dkodein.Instance(ClassTypeToken(ApplicationInfo::class.java), null)
        val vendor = receiver.dkodein.Instance(ClassTypeToken(VendorTransactionsManager::class.java), null)
        val timeManager = receiver.dkodein.Instance(ClassTypeToken(TimeManager::class.java), null)
        // The order here differs from VendorGetTransactionsUseCaseFactory, where the vendor
        // manager comes second; here it follows appInfo. Copying one factory's argument list into
        // the other would therefore misalign the arguments.
        return VendorMakeTransactionUseCase(
            api,
            transactionDao,
            productsDao,
            issuesDao,
            magazinesDao,
            appInfo,
            vendor,
            timeManager
        )
    }
}

/*
 * Builds a VendorGetTransactionsUseCase from seven untagged container bindings plus a coroutine
 * context held by the factory itself. Unlike the container lookups, the context is fixed when the
 * factory is constructed. Every use case this factory produces therefore shares the same one.
 */
package ru.syneren.application

import kotlin.coroutines.CoroutineContext
import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.VendorGetTransactionsUseCase
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager

/**
 * A class rather than an object because it carries ioContext. Whoever registers the binding must
 * supply the context, and it cannot be swapped afterwards since it is a private val.
 */
internal class VendorGetTransactionsUseCaseFactory(private val ioContext: CoroutineContext) : (NoArgSimpleBindingKodein<*>) -> VendorGetTransactionsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): VendorGetTransactionsUseCase {
        val api = receiver.dkodein.Instance(ClassTypeToken(Api::class.java), null)
        val vendor = receiver.dkodein.Instance(ClassTypeToken(VendorTransactionsManager::class.java), null)
        val transactionsDao = receiver.dkodein.Instance(ClassTypeToken(TransactionsDao::class.java), null)
        val magazinesDao = receiver.dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null)
        val productsDao = receiver.dkodein.Instance(ClassTypeToken(ProductsDao::class.java), null)
        val appInfo = receiver.dkodein.Instance(ClassTypeToken(ApplicationInfo::class.java), null)
        val timeManager = receiver.dkodein.Instance(ClassTypeToken(TimeManager::class.java), null)
        // ioContext goes last and is never looked up in the container, so a CoroutineContext bound
        // in Kodein has no effect on this use case.
        return VendorGetTransactionsUseCase(
            api,
            vendor,
            transactionsDao,
            magazinesDao,
            productsDao,
            appInfo,
            timeManager,
            ioContext
        )
    }
}

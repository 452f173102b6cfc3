/*
 * Turns purchase and subscription link events into vendor transactions, and opens http links
 * outside the app. onBuy and onSubscribe each start a coroutine on Dispatchers.Main in
 * GlobalScope. The coroutine passes the product id and this object's IO scope to the use case,
 * then awaits the result. Any Exception is logged rather than rethrown.
 */
package ru.syneren.library.sources.local.base

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.log.KLogging

abstract class LibraryNapintLinksHandlerCallback(
    private val vendorMakeTransactionUseCase: VendorMakeTransactionUseCase,
    private val linksOpener: LinksOpener
) : NapintLinksHandler.Callback{

    override fun onBuy(productId: String) {
        // A GlobalScope launch is not bound to any lifecycle, so the coroutine keeps running after
        // the caller is gone.
        GlobalScope.launch(Dispatchers.Main){
            try {
                // If execute or await throws an Exception, the catch below logs it and the
                // coroutine ends quietly.
                vendorMakeTransactionUseCase.execute(VendorMakeTransactionUseCase.Params(productId), scope).await()
            }catch (ex: Exception){
                logger.error(ex)
            }

        }
    }

    @ExperimentalCoroutinesApi
    override fun onSubscribe(productId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                vendorMakeTransactionUseCase.execute(VendorMakeTransactionUseCase.Params(productId), scope).await()
            } catch (ex: Exception) {
                logger.error(ex)
            }
        }
    }

    /**
     * Intentionally empty, so a list-subscriptions link has no effect here.
     */
    override fun onListSubscriptions() {
    }

    override fun onHttp(url: String) {
        // Opens the url outside the app, with no navigation confirmation.
        linksOpener.openHttp(url, openInApp = false, requireNavigationConfirm = false)
    }

    /**
     * SupervisorJob, so a failing child of scope does not cancel the job or its sibling children.
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * The companion extends KLogging, which supplies the logger used by both catch blocks.
     */
    companion object : KLogging()
}

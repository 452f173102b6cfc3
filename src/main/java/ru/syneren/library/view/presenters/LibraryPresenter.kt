package ru.syneren.library.view.presenters

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import ru.syneren.interactive.link.GotoLocation
import ru.syneren.interactive.link.LibraryLocation
import ru.syneren.interactive.link.MagazineLocation
import ru.syneren.interactive.link.PreviewLocation
import ru.syneren.interactive.link.WebsiteLocation
import ru.syneren.library.entity.aggregate.Library
import ru.syneren.library.sources.GetLibraryUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryUseCase
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandlerCallback
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase

class LibraryPresenter(
    localGetLibraryUseCase: LocalGetLibraryUseCase,
    vendorMakeTransactionUseCase: VendorMakeTransactionUseCase,
    linksOpener: LinksOpener,
    private val displayContext: CoroutineContext
) {

    companion object {
        val logger: Logger = Logger(LibraryPresenter::class.java.simpleName)
    }

    private var cachedLibrary: Library? = null
    private var router: LibraryRouter? = null

    private val napintLinksHandlerCallback = object : LibraryNapintLinksHandlerCallback(
        vendorMakeTransactionUseCase,
        linksOpener
    ) {
        override fun onGoto(location: GotoLocation) {
            when (location) {
                is LibraryLocation ->{}
                is MagazineLocation -> onMagazineSelected(location.magazineId)
                is PreviewLocation ->{
                    openIssueDetails(location.issueId)
                }
                is WebsiteLocation ->{
                    // With no router attached, website links are dropped.
                    router?.toWebsite(location.url)
                }
            }
        }
    }

    fun onCreateView() {
        logger.info(onCreateViewLog)
        logger.info(onCreateViewFinishLog)
    }

    fun onMagazineSelected(magazineId: String) {

    }

    fun openIssueDetails(issueId: String) {

    }

    private fun canDisplayLibrary(library: Library?): Boolean {
        return true
    }

    private fun displayState(state: IssuesPresenter.State) {}

    private fun displayLibraryIfCanAndChanged(library: Library, force: Boolean) {

    }

    private fun displayMenu(library: Library) {

    }

    private fun handleException(e: Throwable) {

    }

    private val onCreateViewLog = { "onCreateView" }
    private val onCreateViewFinishLog = { "onCreateView finish" }

    private val getLibraryExecutor: Executor<Deferred<Library>, GetLibraryUseCase.Params>

    // инициализируем экзекьютор
    init {
        getLibraryExecutor = { cloudGetLibraryUseCase, params ->
            logger.info { "getLibraryExecutor executed" }
            var locLib: Deferred<Library>? = null
            if (!canDisplayLibrary(cachedLibrary)) {
                displayState(IssuesPresenter.State.LOADING)
                logger.info { "getLibraryExecutor local executed" }
                // Started before awaiting the cloud deferred, so both loads run at once;
                // cachedLibrary is written here on displayContext.
                locLib = GlobalScope.async(displayContext) {
                    val localLibraryResult = localGetLibraryUseCase.execute(
                        GetLibraryUseCase.Params(
                            params.orientation,
                            params.publisherUserCredentials
                        ),
                        this
                    ).await()
                    logger.info { "getLibraryExecutor local library got" }
                    // Local data is applied only while nothing is cached, so a cloud result that
                    // arrived first is never replaced by the older local copy.
                    if (cachedLibrary == null) {
                        cachedLibrary = localLibraryResult
                        displayLibraryIfCanAndChanged(localLibraryResult, false)
                        displayMenu(localLibraryResult)
                    }
                    logger.info { "getLibraryExecutor local library displayed" }
                }
            }
            try {
                logger.info { "getLibraryExecutor started cloud" }
                val cloudLibraryResult = cloudGetLibraryUseCase.await()
                logger.info { "getLibraryExecutor cloud library got" }
                cachedLibrary = cloudLibraryResult
                // The cloud result passes force = true and the local one false, so the cloud copy
                // is shown even when a local copy is already displayed.
                displayLibraryIfCanAndChanged(cloudLibraryResult, true)
                displayMenu(cloudLibraryResult)
                logger.info { "getLibraryExecutor cloud library display" }
            } catch (e: CancellationException) {
                logger.info { "CloudGetLibraryUseCase cancelled" }
            } catch (e: Exception) {
                if (locLib != null) {
                    try {
                        // On a cloud failure, wait for the local load first: if it succeeded the
                        // user already has a library, so the cloud error is only logged.
                        locLib.await()
                        logger.error(e)
                    } catch (ex: CancellationException) {
                        logger.info { "LocalGetLibraryUseCase cancelled" }
                    } catch (ex: Exception) {
                        // the cloud error is reported when the local library fails too
                        handleException(e)
                    }
                } else {
                    logger.error(e)
                }
            }
        }
    }

}

/*
 * Starts or suspends an issue download in response to a start intent. On each intent it points the
 * Downloader's notification factory at this service and reads the "issueId" extra. It then matches
 * the intent's action against the two names from DownloadIntentActionsHolder. The dependencies
 * come from di, and the service refuses binding.
 */
package ru.syneren.library.android.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.log.KLogging

class DownloadService : Service() {

    companion object : KLogging()

    private val issuesDao: IssuesDao by di.instance()
    private val getPrimaryIssuePreviewUseCase: LocalGetPrimaryIssuePreviewUseCase by di.instance()
    private val resourceUrlsRenderer: ResourceUrlsRenderer by di.instance()
    private val applicationInfo: ApplicationInfo by di.instance()
    private val applicationNavigatorSourcesProvider: ApplicationNavigatorSourcesProvider by di.instance()

    /**
     * Built while the service is constructed, so applicationInfo is resolved from di at that point
     * rather than on first use.
     */
    private val downloadIntentActionsHolder = DownloadIntentActionsHolder(applicationInfo)

    private val downloader: Downloader by di.instance()

    private val useCaseExecutorsFactoryProvider: UseCaseExecutorsFactoryProvider by di.instance()

    /**
     * The service only works as a started service: a bind request that reaches this method gets
     * UnsupportedOperationException.
     */
    override fun onBind(intent: Intent?): IBinder {
        throw UnsupportedOperationException("DownloadService not implement this method")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // The factory is replaced on every command, so notifications always go through the
        // instance that received the latest intent.
        downloader.notificationsFactory = (
                AndroidNotificationsFactory(
                        service = this,
                        issuesDao = issuesDao,
                        getPrimaryIssuePreviewUseCase = getPrimaryIssuePreviewUseCase,
                        resourceUrlsRenderer = resourceUrlsRenderer,
                        applicationNavigator = applicationNavigatorSourcesProvider,
                        useCaseExecutorsFactoryProvider = useCaseExecutorsFactoryProvider
                )
        )

        // If the extra is missing, -1 is passed to the downloader unchanged.
        val issueId = intent.getLongExtra("issueId", -1)

        // A null action, or one matching neither name, is ignored, but the factory above has still
        // been replaced.
        when (intent.action) {
            downloadIntentActionsHolder.startDownloadingAction -> {
                logger.info { "onStartDownload: issueId=$issueId" }
                downloader.startIssueDownload(issueId)
            }
            downloadIntentActionsHolder.suspendDownloadingAction -> {
                logger.info { "onSuspendDownload: issueId=$issueId" }
                downloader.suspendIssueDownload(issueId)
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service until a
        // new intent is started.
        return android.app.Service.START_NOT_STICKY
    }
}

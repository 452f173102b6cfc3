/*
 * Builds and posts Android notifications for issue downloads on behalf of a Service. The start,
 * progress and complete calls first resolve the Issue through issue(). That method returns a model
 * fetched within the last 5000 ms at once, or else loads it from IssuesDao on a single background
 * thread. Start and progress updates share one builder per issue and keep the service in the
 * foreground. Completion leaves the foreground and posts an auto-cancelling notification. The
 * large icon comes from a one-slot preview cache that Glide fills asynchronously, so notifications
 * built before it arrives have no icon.
 */
package ru.syneren.library.android.download

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import org.jetbrains.anko.dip
import org.jetbrains.anko.notificationManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.android.R
import ru.syneren.library.download.NotificationsFactory
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.log.KLogging
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * NewApi is suppressed because every call to progressChannelId and completeChannelId sits behind
 * an SDK_INT >= O check.
 */
@SuppressLint("NewApi")
class AndroidNotificationsFactory(
    private val service: Service,
    private val issuesDao: IssuesDao,
    getPrimaryIssuePreviewUseCase: LocalGetPrimaryIssuePreviewUseCase,
    private val resourceUrlsRenderer: ResourceUrlsRenderer,
    private val applicationNavigator: ApplicationNavigatorSourcesProvider,
    useCaseExecutorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : NotificationsFactory {

    companion object : KLogging()

    /**
     * Age limit in milliseconds for a cached issue model, compared against the timestamp stored in
     * issueModelsAndTimestampsMap.
     */
    private val invalidateIssueModelTime = 5000
    /**
     * Id of the issue that currentNotificationBuilder was created for. The two are set together in
     * getProgressBuilder.
     */
    private var currentIssueId: Long? = null

    /**
     * Errors from the use case are logged. On success the preview is rendered at 50dp and loaded
     * as a bitmap by Glide, then stored in cachedPreviewBitmap together with its issue id.
     */
    private val executorsFactory = useCaseExecutorsFactoryProvider.create(logger::error)
    private val getPrimaryIssuePreviewExecutor = executorsFactory.create(getPrimaryIssuePreviewUseCase,
        { logger.error(it) },
        { result, _ ->
            val preview = result.await()
            preview?.let { preview ->

                val renderedUrl =
                    resourceUrlsRenderer.preview(preview.id, preview.issueId, service.dip(50))
                Glide.with(service)
                    .load(renderedUrl)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            resource?.let {
                                cachedPreviewBitmap = PreviewBitmap(preview.issueId, it)
                            }
                        }
                    })
            }
        })

    /**
     * One thread with an unbounded queue, so issue lookups run one at a time in submission order.
     */
    private val getIssueModelsExecutor =
        ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())

    private var currentNotificationBuilder: NotificationCompat.Builder? = null
    /**
     * Maps an issue id to the model and the time it was fetched.
     */
    private val issueModelsAndTimestampsMap = mutableMapOf<Long, Pair<Issue, Long>>()

    private val downloadingChannelId = "downloading"
    private val downloadingChannelName = service.getString(R.string.downloadingChannelName)
    private val downloadCompleteChannelId = "download"
    private val downloadCompleteChannelName = service.getString(R.string.downloadCompleteChannelName)

    /**
     * Reuses the builder across updates for the same issue. For example, if the builder was made
     * for issue 7 and a call arrives for issue 9, a new builder is created and currentIssueId
     * becomes 9.
     */
    private fun getProgressBuilder(issue: Issue, context: Context): NotificationCompat.Builder {
        if (currentNotificationBuilder == null || currentIssueId != null && currentIssueId != issue.id) {
            currentNotificationBuilder = createProgressNotificationBuilder(issue, context)
            currentIssueId = issue.id
        } else if (currentIssueId == null) {
            currentNotificationBuilder = createProgressNotificationBuilder(issue, context)
            currentIssueId = issue.id
        }

        return currentNotificationBuilder!!
    }

    /**
     * Returns the cached bitmap only if it belongs to this issue. Otherwise it starts the preview
     * use case, unless a run is already in progress, and returns null for now.
     */
    private fun getLargeIconBitmap(issueId: Long): Bitmap? =
        cachedPreviewBitmap?.let { if (it.issueId == issueId) it.bitmap else null }?.let {
            //has cache, return it
            it
        } ?: run {
            //no cached bitmap for this issue, start loading the preview
            if (!getPrimaryIssuePreviewExecutor.isExecuted())
                getPrimaryIssuePreviewExecutor.execute(LocalGetPrimaryIssuePreviewUseCase.Params(
                    issueId))
            null
        }


    private fun createProgressNotificationBuilder(
        issue: Issue,
        context: Context
    ): NotificationCompat.Builder {
        // Below Android O an empty channel id is passed, because NotificationCompat ignores the
        // channel there.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) progressChannelId() else ""
        return NotificationCompat.Builder(context, channel).setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(issue.title).apply {
                // The icon is read only when the builder is created, so a preview that arrives
                // later is not added to this reused builder.
                getLargeIconBitmap(issue.id)?.let { setLargeIcon(it) }
                val intent =
                    applicationNavigator.toLibrarySource(false)
                // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for the library
                // screen and refreshes its extras on each build.
                val pendingIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

                setContentIntent(pendingIntent)
            }
    }

    private fun createCompeteNotificationBuilder(
        issue: Issue,
        context: Context
    ): NotificationCompat.Builder =
        NotificationCompat
            .Builder(context, if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) completeChannelId() else "")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(issue.title)
            .setContentText(context.getString(R.string.issue_downloaded))
            .setAutoCancel(true)
            .setVibrate(longArrayOf(300))
            .apply {
                getLargeIconBitmap(issue.id)?.let { setLargeIcon(it) }
                // If navigation throws, the error is logged and the notification is still built,
                // only without a content intent.
                try {
                    when (issue.type) {
                        Issue.Type.INTERACTIVE ->
                            applicationNavigator.toInteractiveSource(issue)
                        Issue.Type.EPUB ->
                            applicationNavigator.toEpubSource(issue)
                    }?.let { intent ->
                        val intent =
                            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                        setContentIntent(intent)
                    }
                } catch (e: Throwable) {
                    logger.error("can not create intent")
                }
            }

    // Issue models are reused directly while younger than invalidateIssueModelTime,
    // otherwise they are resolved on the background executor.
    private fun issue(issueId: Long, onComplete: (Issue) -> Unit) {
        // Sampled once. The same value is used for the age check and is stored as the fetch time.
        val time = System.currentTimeMillis()

        // A model fetched at most 5000 ms ago is passed to onComplete synchronously on the
        // caller's thread. For example, an entry stored at t=1000 is reused up to t=6000.
        if (issueModelsAndTimestampsMap.containsKey(issueId)
            && time - issueModelsAndTimestampsMap[issueId]!!.second <= invalidateIssueModelTime
        ) {
            onComplete(issueModelsAndTimestampsMap[issueId]!!.first)
        } else {
            // Pending lookups are dropped, so only the newest queued request runs. The callbacks
            // of the dropped requests never fire.
            getIssueModelsExecutor.queue.clear()
            getIssueModelsExecutor.execute {
                // If an earlier task has already stored the id, that entry is reused whatever its
                // age.
                if (!issueModelsAndTimestampsMap.containsKey(issueId)) {
                    // A missing issue, e.g. one deleted meanwhile, gets no notification.
                    val issue = issuesDao.byId(issueId) ?: return@execute
                    issueModelsAndTimestampsMap[issueId] = issue to time
                    // Callbacks on this path run on the executor thread, not the caller's thread.
                    onComplete(issue)
                } else {
                    onComplete(issueModelsAndTimestampsMap[issueId]!!.first)
                }
            }
        }
    }

    override fun notifyProgressChanged(issueId: Long, progress: Int) {
        issue(issueId) { issue ->
            val progressBuilder = getProgressBuilder(issue, service)
            progressBuilder.setContentText(
                String.format(
                    service.getString(R.string.download_progress_format),
                    Math.min(progress, 100)
                )
            )
            val notification = progressBuilder.build()
            // The ongoing flag stops the user from swiping the progress notification away.
            notification.flags =
                    notification.flags or Notification.FLAG_ONGOING_EVENT
            // The issue id is narrowed to Int to serve as the notification id. Calling
            // startForeground again with the same id replaces the shown notification.
            service.startForeground(issue.id.toInt(), notification)
        }
    }

    override fun notifyDownloadStarted(issueId: Long) {
        issue(issueId) { issue ->

            val progressBuilder = getProgressBuilder(issue, service)
            progressBuilder.setContentText(service.getString(R.string.download_downloading))
            val notification = progressBuilder.build()
            notification.flags =
                    notification.flags or Notification.FLAG_ONGOING_EVENT
            service.startForeground(issue.id.toInt(), notification)
        }
    }

    override fun notifyDownloadComplete(issueId: Long) {
        issue(issueId) { issue ->
            val notification =
                createCompeteNotificationBuilder(issue, service).build()
            // Leaving the foreground with removal clears the ongoing progress notification, and
            // the completion is then posted under the same id.
            service.stopForeground(true)
            service.notificationManager.notify(issue.id.toInt(), notification)
        }

    }

    override fun notifyDownloadCancelled(issueId: Long) {
        // Does not resolve the issue, so cancellation works even for ids that are not cached or
        // have been deleted.
        service.stopForeground(true)
        service.notificationManager.cancel(issueId.toInt())
    }

    @RequiresApi(26)
    private fun progressChannelId(): String {
        // Low importance keeps progress updates silent. Re-creating a channel with an existing id
        // does not add a second channel.
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(downloadingChannelId, downloadingChannelName, importance)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        service.notificationManager.createNotificationChannel(channel)
        return channel.id
    }

    @RequiresApi(26)
    private fun completeChannelId(): String {
        // High importance lets the completion notification alert the user, unlike the silent
        // progress channel.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel =
            NotificationChannel(downloadCompleteChannelId, downloadCompleteChannelName, importance)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        service.notificationManager.createNotificationChannel(channel)
        return channel.id
    }

    internal class PreviewBitmap(val issueId: Long, val bitmap: Bitmap)

    /**
     * Single slot, overwritten by each preview load, so only the latest loaded issue has a cached
     * icon.
     */
    internal var cachedPreviewBitmap: PreviewBitmap? = null
}

/*
 * Builds the system notification for a PushMessage; tapping it opens the library screen. On
 * Android O and later, the init block registers the "pushes" channel once, when the factory is
 * created, and create posts every notification to that channel.
 */
package ru.syneren.library.view.android.push.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.push.model.PushMessage

/**
 * Builds the notification of a push; a tap opens the library.
 */
class PushNotificationFactory(
        context: Context,
        private val applicationNavigatorSourcesProvider: ApplicationNavigatorSourcesProvider
) {

    private val channelId = "pushes"

    init {
        // Notification channels exist only from API 26; on older systems NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel(channelId, context.getString(R.string.menu_pushes), NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun create(message: PushMessage, context: Context): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent. The latest notification updates its extras.
        val intent = applicationNavigatorSourcesProvider.toLibrarySource(false)
        return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
    }
}

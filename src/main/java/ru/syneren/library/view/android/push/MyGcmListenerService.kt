/*
 * Turns incoming GCM messages into either a shown notification or a saved configuration.
 * onMessageReceived parses the JSON in the "custom" extra, takes its "a" object and branches on
 * its "type". Notification branches go through sendNotification, which checks the saved
 * PUSHES_ENABLED setting before posting. The notification factory is assigned in onCreate, so it
 * must run before any message is handled.
 */
package ru.syneren.library.view.android.push

import android.app.NotificationManager
import android.os.Bundle

import com.google.android.gms.gcm.GcmListenerService

import java.util.concurrent.atomic.AtomicInteger

import org.kodein.di.erased.instance

import ru.syneren.di.di
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.push.model.PushMessage
import ru.syneren.library.view.android.push.model.parse.PushMessageParser
import ru.syneren.library.view.android.push.notification.PushNotificationFactory
import ru.syneren.log.KLogging
import ru.syneren.napint.json.gson.GsonJsonBridge

class MyGcmListenerService : GcmListenerService() {

    private fun sendNotification(message: PushMessage) {
        var pushesEnabled = true
        try {
            // A missing value counts as enabled. A stored value counts as disabled only when it is
            // anything other than "true" (case ignored).
            pushesEnabled = (SavedInfo.get(FN.PUSHES_ENABLED)?.toBoolean()) ?: true
        } catch (throwable: Throwable) {
            // an unreadable setting leaves pushes enabled
        }
        if (pushesEnabled) {
            val notificationManager = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
            // IDs start at 0 and grow by one for each posted notification, so notifications from
            // one service instance don't replace each other. A new instance starts again at 0.
            notificationManager.notify(idAtomic.andIncrement, pushNotificationsFabric.create(message, this))
        }
    }

    /**
     * Assigned in onCreate because the factory needs this service as its context.
     */
    private lateinit var pushNotificationsFabric: PushNotificationFactory

    private val idAtomic = AtomicInteger(0)

    private val applicationNavigatorSourcesProvider: ApplicationNavigatorSourcesProvider by di.instance()
    private val applicationInfo: ApplicationInfo by di.instance()
    private val applicationConfigurationProvider: ApplicationConfigurationProvider by di.instance()

    /**
     * Built during construction, so reading applicationInfo here resolves it from di at that
     * moment.
     */
    private val pushModelParser = PushMessageParser(applicationInfo)

    override fun onMessageReceived(from: String?, data: Bundle) {
        // A missing "custom" extra or "a" key gives a null payload. A value that is not a JSON
        // object can throw here instead.
        val payload = data.getString("custom")?.let { json -> GsonJsonBridge(false).parse(json) }?.asJsonObject?.get("a")?.asJsonObject
        val type = PushMessage.Type.parse(payload?.get("type")?.asString)
        when(type) {
            PushMessage.Type.DEFAULT -> {
                // Unlike NOT_SUPPORTED, a parse failure here is not caught and propagates out of
                // the callback.
                sendNotification(pushModelParser.parse(data))
            }
            PushMessage.Type.UPDATE_CONFIGURATION -> {
                // Nothing is saved unless the payload carries a "configuration" string.
                payload?.get("configuration")?.asString?.let { configuration ->
                    applicationConfigurationProvider.saveSerialized(configuration)
                }
            }
            PushMessage.Type.NOT_SUPPORTED -> {
                try {
                    sendNotification(pushModelParser.parse(data))
                } catch (throwable: Throwable) {
                    // An unparseable unsupported message is logged and dropped without a
                    // notification.
                    logger.error(throwable)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        pushNotificationsFabric = PushNotificationFactory(this, applicationNavigatorSourcesProvider)
    }

    companion object : KLogging()
}

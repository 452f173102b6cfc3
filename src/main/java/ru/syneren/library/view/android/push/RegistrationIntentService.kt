/*
 * Gets a GCM token for the configured sender ID, stores it, registers the device and subscribes
 * the token to topics. It records success or failure under SENT_TOKEN_TO_SERVER in the default
 * shared preferences and then sends a REGISTRATION_COMPLETE local broadcast. The register-device
 * executor is assembled from di-resolved pieces while the service is being constructed.
 */
package ru.syneren.library.view.android.push

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager

import com.google.android.gms.gcm.GcmPubSub
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID

import org.kodein.di.erased.instance

import ru.syneren.di.di
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.RegisterDeviceUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.resources.base.PushTokenHolder
import ru.syneren.log.KLogging

class RegistrationIntentService : IntentService("RegistrationIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        try {
            val configuration = applicationConfigurationProvider.current()
            // A blank sender ID returns here before the flag is written and before the completion
            // broadcast is sent.
            if (configuration.pushSenderId.isBlank()) {
                stopSelf()
                return
            }

            val instanceID = InstanceID.getInstance(this)
            val token = instanceID.getToken(configuration.pushSenderId,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null)

            // The token is stored before the register and subscribe steps run.
            pushTokenHolder.setPushToken(token = token)
            logger.error("GCM Registration Token received")

            registerDeviceExecutor.execute(null)
            subscribeTopics(token)

            // Set to true only if every step above returned without throwing. Any exception takes
            // the catch path, which sets it to false.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply()
        } catch (e: Throwable) {
            logger.error(e)
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply()
        }

        // Sent on both success and failure, so listeners read the flag to tell which.
        val registrationComplete = Intent(REGISTRATION_COMPLETE)
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
    }

    private fun subscribeTopics(token: String) {
        val pubSub = GcmPubSub.getInstance(this)
        for (i in topics.indices) {
            val topic = topics[i]
            // Each topic is prefixed, for example "global" becomes "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null)
        }
    }

    private val applicationConfigurationProvider: ApplicationConfigurationProvider by di.instance()
    private val pushTokenHolder : PushTokenHolder by di.instance()

    private val registerDeviceUseCase: RegisterDeviceUseCase by di.instance()

    private val executorsFactoryProvider: UseCaseExecutorsFactoryProvider by di.instance()
    /**
     * Property initializers run in declaration order. This line needs executorsFactoryProvider
     * declared above it, and registerDeviceExecutor needs this line declared above it.
     */
    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    private val registerDeviceExecutor = executorsFactory.create<Long, Void?>(
            useCase = registerDeviceUseCase,
            onObtain = { future, _ ->
                future.await()
            }
    )

    companion object : KLogging() {
        const val REGISTRATION_COMPLETE = "registrationComplete"
        const val SENT_TOKEN_TO_SERVER = "push_sent_token"
        private val topics = arrayOf("global");
    }
}

/*
 * Exercises the push services with Robolectric. It covers the splash screen starting
 * RegistrationIntentService, which registers the device and its token; a token refresh starting it
 * again; and messages handed to MyGcmListenerService. push builds the listener with an intent
 * whose extras are the message fields and runs one start command. Notifications are read from the
 * shadow NotificationManager.
 */
package ru.syneren.library.view.android.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.syneren.application.SplashActivity
import ru.syneren.di.di
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.base.DeviceIdHolder
import ru.syneren.library.sources.resources.base.PushTokenHolder
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val serverRule = ServerRule()

    private val context = RuntimeEnvironment.getApplication()

    private fun push(vararg extras: Pair<String, String>) {
        val intent = Intent(context, MyGcmListenerService::class.java)
        // Each pair becomes a string extra, the form the message fields arrive in.
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        // create and then one startCommand with start id 1 run the listener for a single message.
        Robolectric.buildService(MyGcmListenerService::class.java, intent).create().startCommand(0, 1)
    }

    /** The next start of one of the app's own services (the SDKs start Google Play services' too). */
    private fun nextOwnStartedService(): Intent = generateSequence { shadowOf(context).nextStartedService }.first { it.component != null }

    @Test
    fun screenRegistersDeviceWithPushToken() {
        // Setting up the splash screen is all it takes to start the registration service.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val started = nextOwnStartedService()
        assertEquals(RegistrationIntentService::class.java.name, started.component!!.className)

        // handleIntent runs the service's work with the intent the splash screen gave.
        Robolectric.buildIntentService(RegistrationIntentService::class.java, started).create().handleIntent()

        val deviceIdHolder = di.direct.instance<DeviceIdHolder>()
        // settle waits for the registration to store a device id. 1 is the id the test expects.
        assertTrue(settle { deviceIdHolder.deviceId != null })
        assertEquals(1L, deviceIdHolder.deviceId)
        // The token is requested again with the same sender and scope, and the holder must have
        // stored that value.
        val token = InstanceID.getInstance(context).getToken("test", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null)
        assertEquals(token, di.direct.instance<PushTokenHolder>().getPushToken())
    }

    @Test
    fun tokenRefreshRunsRegistrationAgain() {
        Robolectric.buildService(MyInstanceIDListenerService::class.java).create().startCommand(0, 1)
        assertEquals(RegistrationIntentService::class.java.name, nextOwnStartedService().component!!.className)
    }

    @Test
    fun defaultPushShowsNotification() {
        // The message has only from, title and alert, with no custom extra.
        push("from" to "test", "title" to "New issue", "alert" to "Harbour 103 is out")

        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification, showing the title and alert as its title and text.
        assertEquals(1, notifications.size)
        assertEquals("New issue", notifications[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Harbour 103 is out", notifications[0].extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun configurationPushStoresConfigurationWithoutNotification() {
        val provider = di.direct.instance<ApplicationConfigurationProvider>()
        // Checked first, so the later true can only come from the push.
        assertFalse(provider.current().isSubscriptionOnly)

        // The custom extra's configuration value is itself a JSON string, hence the escaped
        // quotes.
        push("custom" to """{"a":{"type":"update_configuration","configuration":"{\"is_subscription_only\":true}"}}""")

        assertTrue(provider.current().isSubscriptionOnly)
        // A configuration message must post no notification.
        assertTrue(shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }
}

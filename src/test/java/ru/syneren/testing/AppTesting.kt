package ru.syneren.testing

import android.os.Looper
import android.provider.Settings
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.PublisherServer

/**
 * The publisher's server stand-in on the port of base_url (assets/applicationConfiguration.json),
 * and the device id a phone has and Robolectric lacks; started before each test, stopped after.
 */
class ServerRule : ExternalResource() {
    val server = PublisherServer()

    override fun before() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        server.start(8089)
    }

    override fun after() = server.stop()
}

/** Runs the main looper while the app's background work goes on, until [done] or the time is up. */
fun settle(timeoutMillis: Long = 5000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

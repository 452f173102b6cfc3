package ru.syneren.testing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import java.io.File
import java.io.FileInputStream
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Files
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
fun settle(timeoutMillis: Long = 15000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        // the app's clock goes on as the real one does, so its delayed work (frames, timers) runs too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return true
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

/** Every view of type [T] under [view], in layout order. */
inline fun <reified T : View> views(view: View): List<T> = allViews(view).filterIsInstance<T>()

/** [view] and every view under it, in layout order. */
fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

/** A finger's tap at that point of [root]'s window: down, then up 50 ms later. */
fun touch(root: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
}

/** A finger's drag across [root]'s window from one point to the other, in ten moves. */
fun drag(root: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
    val start = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
    for (step in 1..10) {
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE,
            fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0))
    }
    root.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, toX, toY, 0))
}

/** Whether a drawn page holds dark (text) pixels, not its colour alone. */
fun hasDarkPixels(bitmap: Bitmap): Boolean {
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    return pixels.any { Color.red(it) < 0x40 }
}

/**
 * One bitmap read from a file here, on the main thread: when the interactive reader's loader threads are
 * the first to read bitmaps from files (a page's overlays), Robolectric's native graphics abort the JVM
 * ("JniConstants: Class not found").
 */
fun readBitmapFile() {
    val file = File.createTempFile("bitmap", ".png").apply { writeBytes(Files.png(1, 1, "#ffffff")) }
    FileInputStream(file).use { BitmapFactory.decodeFileDescriptor(it.fd) }
    file.delete()
}

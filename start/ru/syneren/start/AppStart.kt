package ru.syneren.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import ru.syneren.application.SplashActivity
import ru.syneren.testing.allViews
import stubs.server.PublisherServer
import java.io.File
import java.io.PrintStream
import java.net.ServerSocket

/**
 * The start of the app in its host, Robolectric: App from the manifest, then SplashActivity with a
 * launcher intent (or a deep link, or the activity named by -Dstart.activity with -Dstart.extras),
 * following each activity it starts. What the last screen shows goes to -Dstart.out (default
 * build/start): screen.png, views.txt and app.log. -Dstart.tap=<id name or text> taps a view first.
 * Run by `bash build.sh test -Dtest=AppStart [-D...]`; the server stand-in starts unless its port is taken.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val out = File(System.getProperty("start.out") ?: "build/start").apply { mkdirs() }

    @Test
    fun start() {
        ShadowLog.stream = PrintStream(File(out, "app.log"))
        // a device has an id; Robolectric's has none until the host gives one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val server = if (portFree(PORT)) PublisherServer().apply { start(PORT) } else null
        try {
            var activity = launch(firstIntent())
            System.getProperty("start.tap")?.let { tap(activity, it) }
            while (true) {
                val next = shadowOf(activity).nextStartedActivity ?: break
                if (next.component == null) break // an outside app's screen (browser, share ...)
                activity = launch(next)
            }
            File(out, "views.txt").writeText(describe(activity.window.decorView, ""))
            screenshot(activity.window.decorView)
        } finally {
            server?.stop()
        }
    }

    private fun firstIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        System.getProperty("start.link")?.let {
            return Intent(Intent.ACTION_VIEW, Uri.parse(it)).setClass(context, SplashActivity::class.java)
        }
        val name = System.getProperty("start.activity")
            ?: return Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, SplashActivity::class.java)
        val intent = Intent(context, Class.forName(name))
        // -Dstart.extras=key=value,... : whole numbers go in as Long, true/false as Boolean, the rest as String
        System.getProperty("start.extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value.toLongOrNull() != null -> intent.putExtra(key, value.toLong())
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        return intent
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        settle()
        return activity
    }

    /** Runs the main looper until the app's background work has had time to post its results. */
    private fun settle() {
        repeat(SETTLE_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(activity: Activity, target: String) {
        val root = activity.window.decorView
        val id = activity.resources.getIdentifier(target, "id", activity.packageName)
        val view = (if (id != 0) root.findViewById<View>(id) else null) ?: allViews(root).firstOrNull { it is TextView && it.text.toString() == target }
        checkNotNull(view) { "no view $target" }.performClick()
        settle()
    }

    private fun describe(view: View, indent: String): String {
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val line = "$indent${view.javaClass.name}${id?.let { " #$it" } ?: ""} $visibility$text\n"
        return line + if (view is ViewGroup) (0 until view.childCount).joinToString("") { describe(view.getChildAt(it), "$indent  ") } else ""
    }

    private fun screenshot(root: View) {
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun portFree(port: Int) = runCatching { ServerSocket(port).close() }.isSuccess

    private companion object {
        /** The port of base_url in assets/applicationConfiguration.json. */
        const val PORT = 8089
        const val SETTLE_ROUNDS = 30
    }
}

package ru.syneren.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AbsSpinner
import android.widget.AdapterView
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
import ru.syneren.library.view.android.view.linkIntent
import ru.syneren.library.view.android.view.mountStorage
import ru.syneren.library.view.android.view.runStartedServices
import ru.syneren.testing.allViews
import ru.syneren.testing.drag
import ru.syneren.testing.readBitmapFile
import ru.syneren.testing.touch
import stubs.server.PublisherServer
import java.io.File
import java.io.PrintStream
import java.net.ServerSocket
import java.time.Duration

/**
 * The start of the app in its host, Robolectric: App from the manifest, then SplashActivity with a
 * launcher intent (or a deep link, or the activity named by -Dstart.activity with -Dstart.extras),
 * following each activity and running each service it starts. What the last screen shows goes to
 * -Dstart.out (default build/start): screen.png, views.txt and app.log. -Dstart.tap=A;B;... taps views
 * in turn, each named by id name, text, content description or hint, once it shows; A=text types text into A;
 * back presses the back key; @x,y touches that point of the screen, @x,y>x2,y2 drags from one point to the other.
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
        // and mounted external storage with free room, where the app keeps downloaded issues
        mountStorage()
        readBitmapFile()
        val server = if (portFree(PORT)) PublisherServer().apply { start(PORT) } else null
        var activity: Activity? = null
        try {
            activity = follow(launch(firstIntent()))
            // -Dstart.tap=A;B=text;... : each tap (or typing into B) waits until its view shows on the screen reached by then
            System.getProperty("start.tap")?.split(';')?.filter { it.isNotBlank() }?.forEach { activity = follow(tap(activity!!, it)) }
        } finally {
            activity?.let {
                File(out, "views.txt").writeText(describe(it.window.decorView, ""))
                screenshot(it.window.decorView)
            }
            server?.stop()
        }
    }

    /** As the system does: runs the services the app started and opens each activity it started; the last one. */
    private fun follow(first: Activity): Activity {
        var activity = first
        while (true) {
            runStartedServices()
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            if (next.component == null) return activity // an outside app's screen (browser, share ...)
            activity = launch(next)
        }
    }

    private fun firstIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        System.getProperty("start.link")?.let { return checkNotNull(linkIntent(it)) { "no activity of the app takes $it" } }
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

    /**
     * Runs the main looper until the app's background work has had time to post its results; the app's
     * clock goes on with the real one, so its delayed work runs too.
     */
    private fun settle(rounds: Int = SETTLE_ROUNDS) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // a frame, as a display draws it: what moves on in draw (a drawer sliding out, a fling) goes on
            windows().filter { it.width > 0 && it.height > 0 }.forEach { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Taps the shown view named by id, text, content description or hint, in the newest window (dialogs
     * and drop-downs too), once it shows (waiting for the app's work up to TAP_WAIT_MILLIS): the nearest
     * view that takes clicks, or the list row, gets the tap, as under a finger. "name=text" types the text
     * into the field instead; "back" presses the back key, "@x,y" touches that point, "@x,y>x2,y2" drags.
     */
    private fun tap(activity: Activity, step: String): Activity {
        // "back": the system's back key on the screen reached by then
        if (step == BACK) return activity.also { it.onBackPressed(); settle() }
        // "@x,y": a finger's tap at that point of the newest window, for what has no name (a page's overlays)
        // "@x,y>x2,y2": a finger's drag from the one point to the other (a picture panned)
        if (step.startsWith('@')) return activity.also {
            val points = step.drop(1).split('>').map { point -> point.split(',').map { it.trim().toFloat() } }
            if (points.size == 1) touch(windows().last(), points[0][0], points[0][1])
            else drag(windows().last(), points[0][0], points[0][1], points[1][0], points[1][1])
            settle()
        }
        val target = step.substringBefore('=')
        val end = System.currentTimeMillis() + TAP_WAIT_MILLIS
        var current = activity
        while (true) {
            val id = current.resources.getIdentifier(target, "id", current.packageName)
            val named = windows().asReversed().flatMap { allViews(it) }
                .filter { it.isShown && ((id != 0 && it.id == id) || target == ((it as? TextView)?.text ?: it.contentDescription)?.toString() || target == (it as? TextView)?.hint?.toString()) }
            // a button before a title of the same words
            val view = named.firstOrNull { it.isClickable } ?: named.firstOrNull()
            if (view != null) {
                if ('=' in step) (view as TextView).text = step.substringAfter('=') else click(view)
                settle()
                return current
            }
            check(System.currentTimeMillis() < end) { "no view $target" }
            settle(5)
            current = follow(current)
            // not shown yet: the lists move on as under a finger, and start again from the top after their end
            windows().flatMap { allViews(it) }.filter { it.isShown && (it.canScrollVertically(-1) || it.canScrollVertically(1)) }.forEach {
                if (it.canScrollVertically(1)) it.scrollBy(0, it.height / 2) else (it as? RecyclerView)?.scrollToPosition(0) ?: it.scrollTo(0, 0)
            }
        }
    }

    private fun click(view: View) {
        var target = view
        while (!target.hasOnClickListeners() && target !is AbsSpinner) {
            val parent = target.parent as? View ?: break
            if (parent is AdapterView<*> && parent !is AbsSpinner) {
                val position = parent.getPositionForView(target)
                parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
                return
            }
            target = parent
        }
        target.performClick()
    }

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { manager -> manager.viewRootNames.mapNotNull { manager.getRootView(it) } }

    private fun describe(view: View, indent: String): String {
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        val text = ((view as? TextView)?.text ?: view.contentDescription)?.let { " \"$it\"" } ?: ""
        val scroll = if (view.scrollX != 0 || view.scrollY != 0) " scrolled ${view.scrollX},${view.scrollY}" else ""
        val line = "$indent${view.javaClass.name}${id?.let { " #$it" } ?: ""} $visibility$text$scroll\n"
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
        const val TAP_WAIT_MILLIS = 60_000L
        const val BACK = "back"
    }
}

// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// Starting activities, system services, screen-size branches, colours and view-tree helpers.
package org.jetbrains.anko

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import java.io.Serializable

/**
 * Starts activity T with params as its intent extras.
 */
inline fun <reified T : android.app.Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    putExtras(intent, params)
    startActivity(intent)
}

/**
 * Each value goes in under the extra type that matches it; a null value is stored as a null
 * extra, which the typed getters read as their default.
 */
@PublishedApi
internal fun putExtras(intent: Intent, params: Array<out Pair<String, Any?>>) {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.activityManager: ActivityManager
    get() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

enum class ScreenSize(val layoutSize: Int) {
    LARGE(Configuration.SCREENLAYOUT_SIZE_LARGE)
}

/**
 * Runs init and gives its result when the screen is of the given size class (any size when none is
 * given); otherwise null.
 */
fun <T : Any> AnkoContext<*>.configuration(screenSize: ScreenSize? = null, init: () -> T): T? {
    val layoutSize = ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    if (screenSize != null && layoutSize != screenSize.layoutSize) return null
    return init()
}

/**
 * f is applied to this view and then to every view below it.
 */
fun View.applyRecursively(f: (View) -> Unit): View {
    f(this)
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).applyRecursively(f)
    }
    return this
}

/**
 * The same colour with its alpha byte replaced by alpha (0 to 255).
 */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or ((alpha and 0xFF) shl 24)

/**
 * The text size in pixels from a dimension resource, as the textSizeDimen property.
 */
fun TextView.setTextSizeDimen(resource: Int) =
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(resource))

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

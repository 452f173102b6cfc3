// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The factory that every view of the DSL goes through, and customView for any View class.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Builds the view from the manager's context (wrapped in theme when it is not 0), runs init on it,
 * then adds it to the manager.
 */
fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme)
    val view = factory(ctx)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/**
 * Any view class with a (Context) constructor.
 */
inline fun <reified T : View> ViewManager.customView(theme: Int = 0, noinline init: T.() -> Unit = {}): T =
        ankoView({ ctx -> T::class.java.getConstructor(Context::class.java).newInstance(ctx) }, theme, init)

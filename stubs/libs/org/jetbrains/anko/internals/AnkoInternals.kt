// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The shared plumbing of the stand-in: which context a new view gets, and how it reaches its parent.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

object AnkoInternals {

    /**
     * The getter of a write-only property: reading it fails.
     */
    fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

    /**
     * The context a view created in this manager is built with: the parent group's own, or the
     * AnkoContext's.
     */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is neither a ViewGroup nor an AnkoContext")
    }

    /**
     * A non-zero theme wraps the context so that the view takes its attributes from that style.
     */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
            if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    /**
     * A group keeps the layout params that the view already has (or makes default ones); an
     * AnkoContext takes the view as its content.
     */
    fun <T : View> addView(manager: ViewManager, view: T) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            else -> manager.addView(view, view.layoutParams)
        }
    }
}

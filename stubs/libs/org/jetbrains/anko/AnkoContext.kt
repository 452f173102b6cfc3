// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// AnkoContext is the root that a DSL block adds its first view to; AnkoComponent is a screen or a
// row built in code.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
                AnkoContextImpl(ctx, ctx, setContentView)

        /**
         * One context for many views: each new view replaces the previous one.
         */
        fun <T> createReusable(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
                ReusableAnkoContext(ctx, owner, setContentView)

        /**
         * Views are added to owner, which is also the view of this context.
         */
        fun <T : ViewGroup> createDelegate(owner: T): AnkoContext<T> = DelegatingAnkoContext(owner)
    }
}

/**
 * Holds one view, the first added; with setContentView it also becomes the content of owner, which
 * must then be an activity.
 */
open class AnkoContextImpl<T>(
        override val ctx: Context,
        override val owner: T,
        private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (myView != null) alreadyHasView()
        myView = view
        if (setContentView) doSetContentView(view)
    }

    protected open fun alreadyHasView(): Unit = throw IllegalStateException("View is already set: $myView")

    private fun doSetContentView(view: View) {
        val activity = owner as? Activity ?: throw IllegalStateException("$owner is not an Activity")
        activity.setContentView(view)
    }
}

internal class ReusableAnkoContext<T>(ctx: Context, owner: T, setContentView: Boolean) :
        AnkoContextImpl<T>(ctx, owner, setContentView) {
    override fun alreadyHasView() {}
}

internal class DelegatingAnkoContext<T : ViewGroup>(override val owner: T) : AnkoContext<T> {
    override val ctx: Context = owner.context
    override val view: View = owner

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (params == null) owner.addView(view) else owner.addView(view, params)
    }
}

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/**
 * Builds the component with the activity as owner and makes its view the activity's content.
 */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
        createView(AnkoContextImpl(activity, activity, true))

/**
 * Builds views in a context of their own, not shown anywhere; view gives the first one.
 */
fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
        AnkoContextImpl(this, this, false).apply(init)

// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The DSL for the design library's views (android.support.design, support library 28.0.0).
package org.jetbrains.anko.design

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _CoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: CoordinatorLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = CoordinatorLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.coordinatorLayout(init: _CoordinatorLayout.() -> Unit = {}): _CoordinatorLayout =
        ankoView({ _CoordinatorLayout(it) }, 0, init)

fun ViewManager.tabLayout(init: TabLayout.() -> Unit = {}): TabLayout = ankoView({ TabLayout(it) }, 0, init)

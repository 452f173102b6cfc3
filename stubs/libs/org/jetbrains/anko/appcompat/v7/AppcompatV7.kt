// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The DSL for the appcompat-v7 views (android.support.v7, support library 28.0.0).
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _Toolbar(ctx: Context) : Toolbar(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: Toolbar.LayoutParams.() -> Unit = {}): T {
        layoutParams = Toolbar.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.toolbar(init: _Toolbar.() -> Unit = {}): _Toolbar = ankoView({ _Toolbar(it) }, 0, init)

fun ViewManager.switchCompat(init: SwitchCompat.() -> Unit = {}): SwitchCompat = ankoView({ SwitchCompat(it) }, 0, init)

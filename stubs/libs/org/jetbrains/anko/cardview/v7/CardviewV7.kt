// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The DSL for cardview-v7 (android.support.v7.widget.CardView, support library 28.0.0).
package org.jetbrains.anko.cardview.v7

import android.content.Context
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _CardView(ctx: Context) : CardView(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.cardView(init: _CardView.() -> Unit = {}): _CardView = ankoView({ _CardView(it) }, 0, init)

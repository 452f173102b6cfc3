/*
 * View and Context helpers that include an Anko-built child, find drawables by name, resolve theme
 * attributes and colours, and toggle enabled and clickable together.
 */
package ru.syneren.library.view.android

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext

fun<TView> ViewGroup.include(createView : AnkoContext<ViewGroup>.() -> TView, init: TView.() -> Unit = {}): TView {
    // The delegate context attaches the view that createView builds to this ViewGroup, and init
    // then configures it.
    val view = createView(AnkoContext.createDelegate(this))
    view.init()
    return view
}

fun View.drawableResourceIdOpt(name: String): Int? {
    return context.drawableResourceIdOpt(name)
}

fun Context.drawableResourceIdOpt(name: String): Int? {
    val integer = resources.getIdentifier(name, "drawable", packageName)

    // getIdentifier returns 0 when no drawable has that name, and that becomes null.
    return if (integer == 0) {
        null
    } else {
        integer
    }
}

fun Context.attr(resId: Int): TypedValue {
    val value = TypedValue()
    // true follows references, so data holds the final resolved value.
    theme.resolveAttribute(resId, value, true);
    return value
}

fun Context.colorAttr(attrRef: Int): Int {
    return attr(attrRef).data
}

fun View.color(colorRes: Int): Int {
    return context.color(colorRes)
}

fun Context.color(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes);
}

fun View.disable() {
    isEnabled = false
    isClickable = false
}

fun View.enable() {
    isEnabled = true
    isClickable = true
}

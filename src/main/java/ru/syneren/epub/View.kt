/*
 * Small extensions for Android views and contexts: mounting Anko components, looking up drawables
 * by name, and resolving theme attributes and colour resources.
 */
package ru.syneren.epub

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

fun <TComponent : AnkoComponent<ViewGroup>> ViewGroup.mount(component: TComponent, init: (TComponent.() -> Unit) = {}): View {
    // The view is created first, so init runs on a component whose view already exists.
    val view = component.createView(AnkoContext.createDelegate(this))
    component.init()
    return view
}

fun View.drawableResourceIdOpt(name: String) = context.drawableResourceIdOpt(name)

/**
 * getIdentifier returns 0 when no drawable has that name, and that case becomes null.
 */
fun Context.drawableResourceIdOpt(name: String) = resources.getIdentifier(name, "drawable", packageName).let { if (it == 0) null else it }

/**
 * Passing true resolves attribute references through to the final value.
 */
fun Context.attr(resId: Int) = TypedValue().apply { theme.resolveAttribute(resId, this, true) }

fun Context.colorAttr(attrRef: Int) = attr(attrRef).data

fun View.color(colorRes: Int) = context.color(colorRes)

fun Context.color(colorRes: Int) = ContextCompat.getColor(this, colorRes)

/**
 * The resolved complex dimension is converted to whole pixels using the current display metrics.
 */
fun Context.dimenAttr(attrRef: Int) = TypedValue.complexToDimensionPixelSize(attr(attrRef).data, resources.displayMetrics)

fun View.dimenAttr(attrRef: Int) = context.dimenAttr(attrRef)

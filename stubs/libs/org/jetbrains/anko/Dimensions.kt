// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// Sizes in pixels from dips, dimension resources and theme attributes; margins set several at once.
package org.jetbrains.anko

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.internals.AnkoInternals

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)
fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
fun View.dimen(resource: Int): Int = context.dimen(resource)
fun AnkoContext<*>.dimen(resource: Int): Int = ctx.dimen(resource)

/**
 * A dimension that the theme gives for attribute, such as android.R.attr.actionBarSize.
 */
fun Context.dimenAttr(attribute: Int): Int {
    val value = TypedValue()
    // An attribute the theme cannot resolve throws here in this stub, whereas Anko's dimenAttr
    // ignores the failed lookup and converts the empty TypedValue, which gives 0.
    if (!theme.resolveAttribute(attribute, value, true)) {
        throw IllegalArgumentException("Failed to resolve attribute: $attribute")
    }
    return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
}
fun View.dimenAttr(attribute: Int): Int = context.dimenAttr(attribute)

var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = AnkoInternals.noGetter()
    set(value) {
        leftMargin = value
        topMargin = value
        rightMargin = value
        bottomMargin = value
    }

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = AnkoInternals.noGetter()
    set(value) {
        leftMargin = value
        rightMargin = value
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = AnkoInternals.noGetter()
    set(value) {
        topMargin = value
        bottomMargin = value
    }

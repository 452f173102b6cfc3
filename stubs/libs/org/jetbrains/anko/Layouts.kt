// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The containers of the layout DSL. Inside each, lparams gives a child the layout params of that
// container type and returns the child.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, gravity: Int,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height, gravity).apply(init)
        return this
    }
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, gravity: Int,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply {
            this.gravity = gravity
            init()
        }
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _RadioGroup(ctx: Context) : RadioGroup(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RadioGroup.LayoutParams.() -> Unit = {}): T {
        layoutParams = RadioGroup.LayoutParams(width, height).apply(init)
        return this
    }
}

/**
 * The id that a rule anchors to; a view without one can't be an anchor.
 */
private fun View.anchorId(): Int {
    // A view without an id makes these rules throw IllegalArgumentException in this stub; Anko
    // throws its own AnkoException here instead.
    if (id == View.NO_ID) throw IllegalArgumentException("Id is not set for $this")
    return id
}

fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
fun RelativeLayout.LayoutParams.below(view: View) = below(view.anchorId())
fun RelativeLayout.LayoutParams.rightOf(id: Int) = addRule(RelativeLayout.RIGHT_OF, id)
fun RelativeLayout.LayoutParams.rightOf(view: View) = rightOf(view.anchorId())
fun RelativeLayout.LayoutParams.leftOf(view: View) = addRule(RelativeLayout.LEFT_OF, view.anchorId())
fun RelativeLayout.LayoutParams.alignTop(view: View) = addRule(RelativeLayout.ALIGN_TOP, view.anchorId())
fun RelativeLayout.LayoutParams.alignBottom(view: View) = addRule(RelativeLayout.ALIGN_BOTTOM, view.anchorId())
fun RelativeLayout.LayoutParams.alignLeft(view: View) = addRule(RelativeLayout.ALIGN_LEFT, view.anchorId())
fun RelativeLayout.LayoutParams.alignRight(view: View) = addRule(RelativeLayout.ALIGN_RIGHT, view.anchorId())

/**
 * The top edge lines up with the view's top edge, as alignTop.
 */
fun RelativeLayout.LayoutParams.sameTop(view: View) = alignTop(view)

/**
 * The right edge lines up with the view's right edge, as alignRight.
 */
fun RelativeLayout.LayoutParams.sameRight(view: View) = alignRight(view)

fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)

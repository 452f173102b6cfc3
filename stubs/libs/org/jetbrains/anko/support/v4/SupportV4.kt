// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The DSL for the support-v4 containers (android.support.v4, support library 28.0.0).
package org.jetbrains.anko.support.v4

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _NestedScrollView(ctx: Context) : NestedScrollView(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _ViewPager(ctx: Context) : ViewPager(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: ViewPager.LayoutParams.() -> Unit = {}): T {
        val params = ViewPager.LayoutParams()
        params.width = width
        params.height = height
        layoutParams = params.apply(init)
        return this
    }
}

open class _DrawerLayout(ctx: Context) : DrawerLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: DrawerLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = DrawerLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.nestedScrollView(init: _NestedScrollView.() -> Unit = {}): _NestedScrollView =
        ankoView({ _NestedScrollView(it) }, 0, init)

fun ViewManager.viewPager(init: _ViewPager.() -> Unit = {}): _ViewPager = ankoView({ _ViewPager(it) }, 0, init)

fun ViewManager.drawerLayout(init: _DrawerLayout.() -> Unit = {}): _DrawerLayout = ankoView({ _DrawerLayout(it) }, 0, init)

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

/**
 * Only the callbacks that are given do anything.
 */
class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var _onPageScrolled: ((Int, Float, Int) -> Unit)? = null
    private var _onPageSelected: ((Int) -> Unit)? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        _onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    fun onPageScrolled(listener: (Int, Float, Int) -> Unit) {
        _onPageScrolled = listener
    }

    override fun onPageSelected(position: Int) {
        _onPageSelected?.invoke(position)
    }

    fun onPageSelected(listener: (Int) -> Unit) {
        _onPageSelected = listener
    }

    /**
     * Unlike Anko's listener, this stub gives no setter for onPageScrollStateChanged, so it always
     * does nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {}
}

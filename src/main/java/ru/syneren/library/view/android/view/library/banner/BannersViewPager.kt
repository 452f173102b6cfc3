package ru.syneren.library.view.android.view.library.banner

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/**
 * A ViewPager whose page-change animation can be slowed down by a factor.
 */
class BannersViewPager(context: Context) : ViewPager(context) {

    private val scroller = FactorScroller(context).also {
        // ViewPager keeps its scroller in a private field; this replaces it with one that scales
        // the duration.
        ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(this, it)
    }

    fun setScrollDurationFactor(factor: Double) {
        scroller.factor = factor
    }

    private class FactorScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        var factor = 1.0

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, (duration * factor).toInt())
        }
    }
}

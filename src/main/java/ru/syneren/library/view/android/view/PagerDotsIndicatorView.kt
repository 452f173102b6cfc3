/*
 * Abstract horizontal row of page dots kept in step with a ViewPager. setViewPager subscribes to
 * page selection, and updateDotsCount rebuilds the dots and highlights the pager's current item.
 * Subclasses supply the dot views and decide how select and unselect look. setViewPager must be
 * called before updateDotsCount is given more than one dot, because that path reads the pager.
 */
package ru.syneren.library.view.android.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

abstract class PagerDotsIndicatorView(context: Context) : LinearLayout(context) {

    companion object {
        protected const val NOT_SELECTED = -1
    }

    private var pager: ViewPager? = null
    // Флаг isCircularPositionEnabled отвечает за то, можно ли перейти от последнего индикатора к первому и наоборот
    private var isCircularPositionEnabled = false
    private var currentPosition: Int = NOT_SELECTED

    init {
        orientation = HORIZONTAL
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) = setPosition(position)

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun clampPosition(position: Int): Int {
        // Circular mode wraps a position by the dot count; for example, position 7 with 3 dots
        // gives dot 1. coerceAtLeast(1) avoids dividing by zero when there are no dots.
        return if (isCircularPositionEnabled) position % childCount.coerceAtLeast(1) else position
    }

    fun updateDotsCount(count: Int) {
        removeAllViews()

        // A count of one or less leaves the indicator empty, so a single page shows no dots.
        if (count > 1) {
            for (i in 0 until count) {
                addView(createDotView())
            }
        }

        // The dots are freshly created, so only the current one is selected and none need
        // unselecting.
        if (childCount > 0) {
            currentPosition = pager!!.currentItem
            select(clampPosition(currentPosition))
        }
    }

    fun setCircularPositionEnabled(enabled: Boolean) {
        isCircularPositionEnabled = enabled
    }

    private fun setPosition(position: Int) {
        // Negative positions are ignored, and without circular mode so are positions past the last
        // dot.
        if (position < 0 || !isCircularPositionEnabled && position >= childCount) return

        val actualPosition = clampPosition(position)

        for (i in 0 until childCount) {
            if (i == actualPosition)
                select(actualPosition)
            else
                unselect(i)
        }

        currentPosition = actualPosition
    }

    abstract protected fun createDotView(): View

    abstract protected fun select(position: Int)

    abstract protected fun unselect(position: Int)
}

/*
 * Works out the screen's width and height in pixels for a given orientation, with or without the
 * system navigation bar. The constructor reads the display metrics once and adds the navigation
 * bar back where the metrics leave it out. It then stores the long and short sides as
 * wideDimension and narrowDimension. size picks the sides by orientation and subtracts the bar
 * again unless fullscreen. Bar sizes come from Android's own dimension resources, looked up by
 * name.
 */
package ru.syneren.library.android.sources.resources.base

import android.content.Context
import android.os.Build

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.library.sources.resources.base.ScreenSizeProvider
import ru.syneren.napint.common.ConcreteOrientation

class AndroidScreenSizeProvider(
        private val isTab: Boolean,
        context: Context
) : ScreenSizeProvider {
    private var navigationBarWidth = 0
    private var navigationBarHeight = 0

    private var wideDimension = 0
    private var narrowDimension = 0

    init {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics

        navigationBarWidth = getNavigationBarWidth(context)
        navigationBarHeight = getNavigationBarHeight(context)

        // Example, phone in portrait on API 19 or later: metrics of 1080x1794 and a 126 px bar
        // give wideDimension 1920 and narrowDimension 1080. In landscape a phone adds the bar
        // width to the long side, while a tablet adds the bar height to the short side.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            wideDimension = displayMetrics.widthPixels + (if (!isTab && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) navigationBarWidth else 0)
            narrowDimension = displayMetrics.heightPixels + (if (isTab && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) navigationBarHeight else 0)
        } else {
            wideDimension = displayMetrics.heightPixels + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) navigationBarHeight else 0)
            narrowDimension = displayMetrics.widthPixels
        }
    }

    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        // getIdentifier returns 0 when the system has no such resource, so a missing flag counts
        // as no navigation bar and the size becomes 0.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")

        val hasNavigationBar = if (id > 0)
            resources.getBoolean(id)
        else
            false

        val heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (heightId > 0 && hasNavigationBar)
            resources.getDimensionPixelSize(heightId)
        else
            0
    }

    private fun getNavigationBarWidth(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")

        val hasNavigationBar = if (id > 0) {
            resources.getBoolean(id)
        } else
            false

        val widthId = resources.getIdentifier("navigation_bar_width", "dimen", "android")
        return if (widthId > 0 && hasNavigationBar)
            resources.getDimensionPixelSize(widthId)
        else
            0
    }

    override fun size(orientation: ConcreteOrientation, isFullscreen: Boolean): ViewSize {
        val width: Int
        val height: Int
        when (orientation) {
            ConcreteOrientation.LAND -> {
                // With a 126 px bar width, LAND on a phone gives 1794x1080 normally and 1920x1080
                // when fullscreen; on a tablet the width is never reduced.
                width = wideDimension - (if (!isTab && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isFullscreen) navigationBarWidth else 0)
                height = narrowDimension
            }
            ConcreteOrientation.PORT -> {
                width = narrowDimension
                height = wideDimension - (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isFullscreen) navigationBarHeight else 0)
            }
        }

        return ViewSize(width, height)
    }

    fun getStatusBarHeight(context: Context): Int {
        return context.resources.getIdentifier("status_bar_height", "dimen", "android").let {
            if (it > 0)
                context.resources.getDimensionPixelSize(it)
            else
                0
        }
    }
}

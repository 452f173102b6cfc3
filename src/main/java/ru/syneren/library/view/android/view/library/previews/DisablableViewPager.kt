/*
 * A view pager whose swiping can be switched off: when pagingEnabled is false, both touch hooks
 * return false before the pager sees the event, so drags are neither intercepted nor turn pages.
 */
package ru.syneren.library.view.android.view.library.previews

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent

import org.jetbrains.anko.support.v4._ViewPager

class DisablableViewPager(context: Context) : _ViewPager(context) {

    var pagingEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return pagingEnabled && super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return pagingEnabled && super.onTouchEvent(event)
    }
}

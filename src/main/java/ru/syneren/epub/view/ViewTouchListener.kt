/*
 * Adapts a Kotlin function to View.OnTouchListener, and its Boolean result tells Android whether
 * the touch was consumed.
 */
package ru.syneren.epub.view

import android.view.MotionEvent
import android.view.View

class ViewTouchListener(private val function: (View, MotionEvent) -> Boolean) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean = function(view, motionEvent)
}

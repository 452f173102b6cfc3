/*
 * Single shared touch handler that returns true for every view and event, reporting each touch as
 * handled.
 */
package ru.syneren.epub.view

import android.view.MotionEvent
import android.view.View

internal object TouchConsumer : kotlin.jvm.internal.Lambda<Boolean>(2), kotlin.jvm.functions.Function2<View, MotionEvent, Boolean> {
    override fun invoke(view: View, event: MotionEvent) = true
}

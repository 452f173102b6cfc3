/*
 * Runs a block on the UI thread of the Activity hosting the layout, wrapped in TaskRunnable; the
 * cast fails if the context is not an Activity.
 */
package ru.syneren.epub.view

import android.app.Activity
import org.jetbrains.anko._FrameLayout

class ActivityTaskRunner(private val layout: _FrameLayout) : (() -> Unit) -> Unit {

    override fun invoke(p1: () -> Unit) {
        (layout.context as Activity).runOnUiThread(TaskRunnable(p1))
    }
}

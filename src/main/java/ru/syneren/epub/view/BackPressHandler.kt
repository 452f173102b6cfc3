/*
 * Forwards a call to the hosting Activity's onBackPressed; the layout's context must be an
 * Activity or the cast fails.
 */
package ru.syneren.epub.view

import android.app.Activity
import org.jetbrains.anko._FrameLayout

class BackPressHandler(private val layout: _FrameLayout) : () -> Unit {

    override fun invoke() {
        (layout.context as Activity).onBackPressed()
    }
}

/*
 * Frame layout that infers the soft keyboard's state from its measured height. It remembers the
 * tallest height it has been measured at and reports open when the current height drops to 80% or
 * less of that, closed when it rises above. Only changes of state reach the callback, and each
 * onOpenChange call replaces it.
 */
package ru.syneren.library.view.android.view

import android.content.Context
import android.view.View
import org.jetbrains.anko._FrameLayout

class KeyboardListenerFrameLayout(context: Context) : _FrameLayout(context), KeyboardListener {
    private var layoutMaxH: Int = 0
    private var isKeyboardShown: Boolean = false
    private var openChangeListener: (isOpen: Boolean) -> Unit = {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hNew = View.MeasureSpec.getSize(heightMeasureSpec);

        // The maximum only grows, so the tallest height seen so far is the baseline.
        if (hNew > layoutMaxH) layoutMaxH = hNew

        if (layoutMaxH != 0) {
            // For example, with a maximum of 2000 and a new height of 1500 the ratio is 0.75, so a
            // closed state flips to open; a height of 1700 gives 0.85 and flips it back.
            val usedToVisibleHeightRatio = hNew.toFloat() / layoutMaxH.toFloat()
            if (!isKeyboardShown && usedToVisibleHeightRatio <= DETECT_ON_SIZE_PERCENT) {
                isKeyboardShown = true
                openChangeListener(true)
            } else if (isKeyboardShown && usedToVisibleHeightRatio > DETECT_ON_SIZE_PERCENT) {
                isKeyboardShown = false
                openChangeListener(false)
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onOpenChange(onOpenChange: (isOpen: Boolean) -> Unit) {
        openChangeListener = onOpenChange
    }

    companion object {
        private const val DETECT_ON_SIZE_PERCENT: Float = 0.8f
    }
}

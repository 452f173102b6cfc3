/*
 * Sends touches on spanned text through its own handler instead of TextView's whenever links are
 * clickable, no auto-link mask is set and a layout exists. The first such touch reads two flags of
 * TextView's private editor, which say whether the coming lift should be ignored; if that
 * reflection fails, both flags read as false. A lift over a ClickableSpan clicks it. Down, up and
 * cancel over a GestureDetectorSpan go to that span, and all other events fall back to TextView.
 * The posted long-click runnable reads lastX, lastY and inTouch, which later touch events keep
 * updating.
 */
package ru.syneren.epub.view.content

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

import java.lang.reflect.Field

import ru.syneren.epub.view.text.spans.GestureDetectorSpan
import ru.syneren.log.KLogging

/**
 * TextView that handles ClickableSpan and GestureDetectorSpan touches itself. On a lifted finger
 * it clicks only the first span under it; a press held still triggers a long click, and two quick
 * presses at one spot trigger a double click.
 */
open class ClickableLinksTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /**
     * The long-click delay and the double-click window are in milliseconds. touchSlop is a
     * distance in the raw integer pixels of the event coordinates.
     */
    companion object : KLogging() {
        private const val longClickDuration: Long = 700
        private const val doubleClickDelay: Long = 500
        private const val touchSlop = 16
    }

    /**
     * Filled once by copyBaseEditorIfNecessary; they stay null when TextView has no editor or the
     * lookup fails.
     */
    private var mDiscardNextActionUpField: Field? = null
    private var mIgnoreActionUpEventField: Field? = null
    private var mBaseEditor: Any? = null
    private var mBaseEditorCopied = false
    /**
     * Last known finger position, updated on move, down, up and cancel.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    private var longClickRunnable: Runnable? = null
    private val clickHandler = Handler(Looper.getMainLooper())
    /**
     * Time of the last press over a gesture span, used to detect a double click.
     */
    private var lastClickTime: Long = 0
    /**
     * Set by a press over a gesture span and cleared by any lift or cancel.
     */
    private var inTouch = false

    /**
     * Returns false when there is no editor or the read fails, so the lift is then processed as a
     * normal click.
     */
    private val discardNextActionUp: Boolean
        get() {
            if (mBaseEditor == null) return false
            return try {
                mDiscardNextActionUpField!!.getBoolean(mBaseEditor)
            } catch (ex: Exception) {
                false
            }
        }

    private val ignoreActionUpEvent: Boolean
        get() {
            if (mBaseEditor == null) return false
            return try {
                mIgnoreActionUpEventField!!.getBoolean(mBaseEditor)
            } catch (ex: Exception) {
                false
            }
        }

    /**
     * Drops focus while the view is temporarily detached, so it does not come back still focused.
     */
    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        if (isFocused) clearFocus()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The mask strips the pointer index, leaving only the action kind.
        val action = event.action and MotionEvent.ACTION_MASK
        // This is cleared before the span checks, so a lift that TextView handles still stops a
        // pending long click.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            inTouch = false
        }
        // Without a layout no text offset can be found, so TextView handles the event.
        if (text is Spanned && autoLinkMask == 0 && linksClickable && isEnabled && layout !== null) {
            return checkLinksOnTouch(event)
        }
        return super.onTouchEvent(event)
    }

    private fun checkLinksOnTouch(event: MotionEvent): Boolean {
        copyBaseEditorIfNecessary()
        val action = event.action and MotionEvent.ACTION_MASK
        val discardNextActionUp = discardNextActionUp
        var hasActions = false
        // A lift that the editor marks for discarding clicks no span.
        if (!(discardNextActionUp && action == MotionEvent.ACTION_UP)) {
            var shouldProcessClick = false
            if (action == MotionEvent.ACTION_UP) shouldProcessClick = !ignoreActionUpEvent
            val buffer = text
            if (buffer is Spanned && shouldProcessClick) {
                // Turns the touch point into a text offset by removing the padding and adding the
                // scroll. For example, x = 120 with 40 left padding and scrollX 0 gives 80 px into
                // the layout.
                val x = event.x.toInt() - totalPaddingLeft
                val y = event.y.toInt() - totalPaddingTop
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y + scrollY), (x + scrollX).toFloat())
                // Spans that cover the offset; only the first is clicked.
                val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    links[0].onClick(this)
                    hasActions = true
                }
            }
        }
        var result: Boolean = true
        // Keeps lastX/lastY at the finger's latest position for the long-click runnable.
        if (action == MotionEvent.ACTION_MOVE) {
            lastX = event.x.toInt()
            lastY = event.y.toInt()
        }
        // On a press, lastX/lastY still hold the previous lift, so dX/dY measure how far this
        // press is from it. For example, a lift at (200,300) and a press at (210,305) give 10 and
        // 5, both within 16.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            val dX = Math.abs(x - lastX)
            val dY = Math.abs(y - lastY)
            lastX = x
            lastY = y
            val finalX = x - totalPaddingLeft
            val finalY = y - totalPaddingTop
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(finalY + scrollY), (finalX + scrollX).toFloat())
            val links = (text as? Spanned)?.getSpans(offset, offset, GestureDetectorSpan::class.java)
            if (links != null && links.isNotEmpty()) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (hasSelection()) clearFocus()
                        inTouch = true
                        // Removes any long click still pending from an earlier press, so only one
                        // is ever queued.
                        longClickRunnable?.let { clickHandler.removeCallbacks(it) }
                        longClickRunnable = Runnable {
                            // Evaluated after the delay. A lift or cancel in the meantime clears
                            // inTouch, and a finger moved beyond touchSlop from the press leaves
                            // lastX/lastY there, so no long click fires.
                            if (inTouch && Math.abs(x - lastX) <= touchSlop && Math.abs(y - lastY) <= touchSlop) {
                                links[0].onLongClick(this)
                            }
                        }
                        clickHandler.postDelayed(longClickRunnable!!, longClickDuration)
                        val currentTime = System.currentTimeMillis()
                        val deltaTime = currentTime - lastClickTime
                        // Two presses count as a double click when they are at most 500 ms apart
                        // and near the previous lift. For example, presses at t=1000 and t=1400
                        // are 400 ms apart and qualify.
                        if (deltaTime <= doubleClickDelay && inTouch && dX <= touchSlop && dY <= touchSlop) {
                            links[0].onDoubleClick(this)
                        }
                        // Updated on every press, so three quick presses at one spot fire two
                        // double clicks.
                        lastClickTime = currentTime
                    }
                    // Both a lift and a cancel end the gesture on the span.
                    MotionEvent.ACTION_UP -> links[0].onUp(this)
                    MotionEvent.ACTION_CANCEL -> links[0].onUp(this)
                }
                // Gesture events over a span are kept from TextView and reported as handled.
                hasActions = true
                result = false
            } else {
                result = true
            }
        }
        // Events that no gesture span took go to TextView, which handles selection and the click
        // listener.
        if (result) result = super.onTouchEvent(event)
        return hasActions || result || false
    }

    // Reads the private editor state of TextView via reflection
    private fun copyBaseEditorIfNecessary() {
        if (mBaseEditorCopied) {
            return
        }
        try {
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            mBaseEditor = editorField.get(this)
            // With no editor the field handles stay null, and both flag getters return false.
            if (mBaseEditor != null) {
                val editorClass: Class<*>? = mBaseEditor!!.javaClass
                mDiscardNextActionUpField = editorClass?.getDeclaredField("mDiscardNextActionUp")
                mDiscardNextActionUpField!!.isAccessible = true
                mIgnoreActionUpEventField = editorClass?.getDeclaredField("mIgnoreActionUpEvent")
                mIgnoreActionUpEventField!!.isAccessible = true
            }
        } catch (ex: Exception) {
            logger.error(ex)
        } finally {
            // Marked done even after a failure, so the reflection lookup never runs again for this
            // view.
            mBaseEditorCopied = true
        }
    }
}

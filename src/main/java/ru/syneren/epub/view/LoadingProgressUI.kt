/*
 * Draws a loading bar as two rectangles: a background across the whole view and a progress
 * rectangle from the left edge. Paint colors follow the color scheme listenable. createView must
 * run before progress or isShowed is assigned, because both setters use rootView.
 */
package ru.syneren.epub.view

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext

class LoadingProgressUI(
        private val colorSchemeListenable: Listenable<ColorScheme>
):  ReactiveComponent<ViewGroup>() {
    private lateinit var rootView: View

    /**
     * Fraction of the width to fill: 0.5 on a 200-pixel-wide view draws a 100-pixel progress
     * rectangle.
     */
    var progress: Double = 0.0
    set(value) {
        field = value
        // postInvalidate, unlike invalidate, may be called from a non-UI thread and schedules
        // onDraw.
        rootView.postInvalidate()
    }

    /**
     * The initial true skips the setter, so the view keeps its default visibility until assigned.
     */
    var isShowed = true
    set(value) {
        rootView.visibility = when(value) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        field = value
    }

    private val backgroundPaint = Paint()
    private val progressPaint = Paint()

    override fun createView(ui: AnkoContext<ViewGroup>): View {
        // Immediate post, so paints take the current scheme colors from the start.
        colorSchemeListenable.listen(postImmediately = true) {
            backgroundPaint.color = it.progressBarBackgroundColor
            progressPaint.color = it.progressBarProgressColor
        }

        val view = object : View(ui.ctx) {
            override fun onDraw(canvas: Canvas?) {
                super.onDraw(canvas)
                canvas?.run {
                    // background
                    drawRect(
                            0f,
                            0f,
                            width.toFloat(),
                            height.toFloat(),
                            backgroundPaint
                    )
                    // progress
                    drawRect(
                            0f,
                            0f,
                            width.toFloat() * progress.toFloat(),
                            height.toFloat(),
                            progressPaint
                    )
                }
            }
        }
        ui.addView(view, null)
        rootView = view
        return rootView
    }
}

package ru.syneren.testing

import android.graphics.Paint
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowNativePaint
import org.robolectric.shadows.ShadowPaint

/**
 * Font metrics in proportion to the text size, as a device's fonts give them. Robolectric's legacy
 * graphics (the mode on every machine; the native one has no Linux Arm build) gives zeros, which no
 * device does, and views that size their lines by them divide by zero. Set for every test in robolectric.properties.
 */
@Implements(value = Paint::class, shadowPicker = FontMetricsShadow.Picker::class)
class FontMetricsShadow : ShadowPaint() {

    /** Native graphics (a test that asks for it) keeps its own Paint. */
    class Picker : GraphicsShadowPicker<Any>(FontMetricsShadow::class.java, ShadowNativePaint::class.java)

    @RealObject
    private lateinit var realPaint: Paint

    @Implementation
    protected fun getFontMetrics(metrics: Paint.FontMetrics?): Float {
        val size = realPaint.textSize
        metrics?.apply {
            top = -1.06f * size
            ascent = -0.93f * size
            descent = 0.24f * size
            bottom = 0.27f * size
            leading = 0f
        }
        return 1.17f * size
    }
}

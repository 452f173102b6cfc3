/*
 * Builds a font-size control: a slider framed by a reduce button at the start and an add button at
 * the end, with the frame colour and button tints following the colour scheme. The slider's
 * progress and fontScale are kept in step. A drag writes fontScale only when tracking is reported
 * after a touch. Each button click moves the progress one step and writes it at once.
 */
package ru.syneren.epub.view.popup.fontSettings

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

import ru.syneren.epub.R
import ru.syneren.epub.mount
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.MutableListenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.SliderUI

class FontScaleSliderUI(
        private val colorSchemeListenable: Listenable<ColorScheme>,
        fontScaleBindable: MutableListenable<Int>
) : ReactiveComponent<ViewGroup>() {
    private var reduceFontScaleView: ImageView? = null
    private var addFontScaleView: ImageView? = null
    /**
     * Reads and writes of fontScale go through fontScaleBindable by property delegation, so every
     * assignment here updates the shared value.
     */
    private var fontScale by fontScaleBindable
    private lateinit var sliderUI: SliderUI
    override fun createView(ui: AnkoContext<ViewGroup>): FrameLayout = with(ui) {
        frameLayout {
            listen(this::backgroundColor, colorSchemeListenable) { it.readerSettingsPopupSectionColor }
            // set when the slider reports a change, cleared once the value has been committed to fontScale
            var isProgressChanged = false
            // onTouch only raises the flag. onTrack commits the slider's progress only if the flag
            // is set, then clears it, so a track report with no touch before it leaves fontScale
            // unchanged.
            sliderUI = SliderUI(
                    colorSchemeListenable,
                    onTouch = { isProgressChanged = true },
                    onTrack = {
                        if (isProgressChanged) fontScale = sliderUI.progress
                        isProgressChanged = false
                    }
            )
            mount(sliderUI) {
                // Steps run from 0 to 6, and the start position is taken from the current
                // fontScale.
                max = 6
                progress = fontScale
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL
                // The 40dp margins on both sides keep the slider clear of the two buttons drawn at
                // the frame's edges.
                horizontalMargin = dip(40)
                width = matchParent
                height = wrapContent
            }
            imageButton {
                adjustViewBounds = true
                imageResource = R.drawable.ic_font_reduce_epub
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                backgroundColor = Color.TRANSPARENT
                // The tint is reapplied each time the colour scheme changes, not just once.
                colorSchemeListenable.listen {
                    setColorFilter(it.fontSelectorBtnColor)
                }
                setOnClickListener {
                    // At progress 0 the click does nothing, so the value never goes below 0.
                    if (sliderUI.progress > 0) {
                        sliderUI.progress--
                        fontScale = sliderUI.progress
                    }
                }
            }.lparams { leftMargin = dip(16); rightMargin = dip(4); width = wrapContent; height = matchParent }
                    .apply { reduceFontScaleView = this }
            // This button is placed at the frame's end by the gravity set in its layout params.
            imageButton {
                adjustViewBounds = true
                imageResource = R.drawable.ic_font_add_epub
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                backgroundColor = Color.TRANSPARENT
                colorSchemeListenable.listen {
                    setColorFilter(it.fontSelectorBtnColor)
                }
                setOnClickListener {
                    if (sliderUI.progress <= sliderUI.max) {
                        // fontScale is set to the progress read back after the increment, so it
                        // matches whatever the slider actually holds.
                        sliderUI.progress++
                        fontScale = sliderUI.progress
                    }
                }
            }.lparams { leftMargin = dip(4); rightMargin = dip(16); gravity = Gravity.END; width = wrapContent; height = matchParent }
                    .apply { addFontScaleView = this }
        }
    }

}

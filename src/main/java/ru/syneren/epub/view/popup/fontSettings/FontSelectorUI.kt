/*
 * Builds the font row of the reader settings popup: a frame holding a tappable text label with an
 * arrow icon on top. The label's colors follow colorSchemeListenable and its text follows
 * fontFamilyNameListenable, so both change whenever those listenables emit. Tapping the label only
 * invokes onFontSelectClick, and the caller decides what selecting a font means.
 */
package ru.syneren.epub.view.popup.fontSettings

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

import ru.syneren.epub.R
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.serifRegular
import ru.syneren.epub.view.popup.displayFontFamilyName

class FontSelectorUI(
        private val colorSchemeListenable: Listenable<ColorScheme>,
        private val fontFamilyNameListenable: Listenable<String>,
        private val onFontSelectClick: () -> Unit
): ReactiveComponent<ViewGroup>() {

    /**
     * Holds the label once createView has run, and is null before that.
     */
    private var selectFontView: TextView? = null

    override fun createView(ui: AnkoContext<ViewGroup>): FrameLayout = with(ui) {
        frameLayout {
            textView {
                horizontalPadding = dip(16)
                gravity = Gravity.CENTER_VERTICAL
                textSize = 16f

                listen(this::textColor, colorSchemeListenable) { it.contentTextColor }
                listen(this::backgroundColor, colorSchemeListenable) { it.readerSettingsPopupSectionColor }
                listen(this::backgroundColor, colorSchemeListenable) { it.readerSettingsPopupSectionColor }
                listen(this::textColor, colorSchemeListenable) { it.contentTextColor }
                // Each new family name is shown through displayFontFamilyName, while the label's
                // own typeface stays serifRegular whatever family is named.
                fontFamilyNameListenable.listen {
                    text = displayFontFamilyName(it)
                    typeface = serifRegular
                }

                setOnClickListener {
                    onFontSelectClick()
                }
            }.lparams(wrapContent, wrapContent) {
                // These dimension resources replace the wrapContent size passed to lparams.
                width = dimen(R.dimen.readerSettingsWidth)
                height = dimen(R.dimen.fontSettingsHeight)
            }.let {
                selectFontView = it
            }
            imageView {
                adjustViewBounds = true
                imageResource = R.drawable.ic_arrow_right_epub
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // The arrow is added after the label, so it is drawn over it in the frame; being
                // non-clickable, it lets taps fall through to the label's click listener.
                isClickable = false
            }.lparams(wrapContent, wrapContent) {
                rightMargin = dip(16)
                gravity = Gravity.END or Gravity.CENTER
                width = wrapContent
                height = dip(16)
            }

        }
    }


}

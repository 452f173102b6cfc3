/*
 * Builds one table-of-contents row: a text view over a divider inside a padded frame. The text and
 * deepLevel setters write straight to the text view, so createView must run before them. Otherwise
 * the lateinit name throws. Both colors come from the shared scheme through listen.
 */
package ru.syneren.epub.view.toc

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.serifMedium

class TocItemUI(private val colorSchemeListenable: Listenable<ColorScheme>) : ReactiveComponent<Context>() {

    var text: String = ""

        set(value) {
            name.text = value; field = value
        }

    var deepLevel: Int = 0

        // Top-level entries use the medium face; nested ones are lighter and indented by 10dp per level
        set(value) {
            name.typeface = if (value == 0) serifMedium else serifLight
            // This replaces the text view's left padding. For deepLevel 2 it is dip(10) * 2, which
            // is 20dp in pixels, added inside the frame's own 16dp.
            name.leftPadding = name.context.dip(10) * value
            field = value
        }

    private lateinit var name: TextView

    private lateinit var divider: View

    override fun createView(ui: AnkoContext<Context>): FrameLayout = ui.frameLayout {

        // The padding is on the frame, so the divider is also inset by 16dp on each side.
        horizontalPadding = context.dip(16)
        textView {
            typeface = serifMedium
            textSize = 18f
            verticalPadding = context.dip(16)
            listen(this::textColor, colorSchemeListenable) { it.contentTextColor }
        }.lparams {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            width = wrapContent
            height = wrapContent
        }.apply { name = this }


        // with returns its last expression, this, so divider receives the new view.
        divider = with(View(context)) {
            listen(this::backgroundColor, colorSchemeListenable) { it.dividerColor }
            addView(this)
            layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                gravity = Gravity.BOTTOM
                width = matchParent
                // This is 1 raw pixel, not dip.
                height = 1
            }
            this
        }
    }
}

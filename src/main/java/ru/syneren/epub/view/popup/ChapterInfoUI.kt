/*
 * Builds a rounded popup card that shows the current chapter title above a page-position line,
 * taking its background and text colors from the color scheme listenable. The three public
 * properties write straight into views that createView creates and stores in lateinit fields.
 * Because of that, createView must run before any of them is assigned, or the setter throws
 * UninitializedPropertyAccessException.
 */
package ru.syneren.epub.view.popup

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import ru.syneren.epub.R
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.drawable.RoundedCornerDrawable

class ChapterInfoUI(private val colorSchemeListenable: Listenable<ColorScheme>): ReactiveComponent<ViewGroup>(){

    /**
     * Stored at the end of createView so that the isShowed setter can switch the whole card's
     * visibility.
     */
    private lateinit var rootView: ViewGroup

    private lateinit var chapterNameView: TextView
    private lateinit var absolutePageIndexView: TextView

    /**
     * The text is pushed to the view before the field is stored, so the label and the property
     * always match after an assignment.
     */
    var chapterTitle: String = ""
        set(value) {
            chapterNameView.text = value
            field = value
        }

    var absolutePageIndex = 0
        set(value) {
            // The index is zero-based, but the format string receives value + 1: absolutePageIndex
            // = 0 shows as page 1 and 41 shows as 42. The view's own context is used to resolve
            // the string resource.
            absolutePageIndexView.text = absolutePageIndexView.context.getString(R.string.section_info_epub, value + 1)
            field = value
        }

    var isShowed = true
        set(value) {
            // GONE rather than INVISIBLE, so the hidden card frees its layout space. The
            // initializer value true does not run this setter.
            rootView.visibility = if(value) View.VISIBLE else View.GONE
            field = value
        }


    override fun createView(ui: AnkoContext<ViewGroup>): ViewGroup {
        return ui.linearLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            horizontalPadding = dip(12)
            orientation = LinearLayout.VERTICAL

            listen(this@linearLayout::backgroundDrawable, colorSchemeListenable) {
                RoundedCornerDrawable(it.sectionInfoBackgroundColor)
            }

            chapterNameView = textView {
                gravity = Gravity.CENTER
                // A long chapter title is cut to two lines, which keeps the card's height bounded.
                maxLines = 2

                textSize = 15f

                listen(this@textView::textColor, colorSchemeListenable) {
                    it.sectionInfoNameTextColor
                }
            }.lparams {
                topMargin = dip(10)
            }

            absolutePageIndexView = textView {
                textSize = 14f

                listen(this@textView::textColor, colorSchemeListenable) {
                    it.sectionInfoPagePosTextColor
                }
            }.lparams {
                topMargin = dip(7)
                bottomMargin = dip(8)
            }

            // Qualified with this@ChapterInfoUI because inside the linearLayout block `this` is
            // the layout itself.
            this@ChapterInfoUI.rootView = this
        }
    }
}

/*
 * Creates a single-line text view and keeps its text, visibility and typeface in step with three
 * properties whose setters write to that view, so none of them may be set before createView has
 * run.
 */
package ru.syneren.epub.view

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * The chapter title shown on top while the toolbar is hidden: one centred line in the scheme's
 * title colour and the reader's font family.
 */
class TitleUI(private val colorSchemeListenable: Listenable<ColorScheme>) : ReactiveComponent<ViewGroup>() {

    private lateinit var textView: TextView

    var text: String = ""
        set(value) {
            textView.text = value
            field = value
        }

    var isShowed: Boolean = true
        set(value) {
            textView.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    var fontFamilyName: String = ""
        set(value) {
            textView.typeface = Typeface.create(value, Typeface.NORMAL)
            field = value
        }

    override fun createView(ui: AnkoContext<ViewGroup>): TextView = ui.textView {
        gravity = Gravity.CENTER
        maxLines = 1
        // A long title is cut with an ellipsis at its end instead of wrapping onto a second line.
        ellipsize = TextUtils.TruncateAt.END
        // The text colour is bound to the scheme listenable, so it is set now and again on every
        // later scheme change.
        listen(this::textColor, colorSchemeListenable) { it.titleTextColor }
    }.also {
        textView = it
    }
}

/*
 * Shows a note as a 4dp stripe beside a text view whose text is highlighted in the note's
 * selection color. Both views are made in createView and kept in lateinit fields, so the bound
 * properties can only be set after that. Color scheme changes recolor the stripe and the text
 * color.
 */
package ru.syneren.epub.view.note

import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.library.entity.Bookmark

class NoteUI(private val colorSchemeListenable: Listenable<ColorScheme>) : ReactiveComponent<ViewGroup>(), NoteUIBinding {

    private val colorScheme by colorSchemeListenable

    private lateinit var rightSelectionView: View
    private lateinit var selectionTextView: TextView

    /**
     * Reads the current text through selectionText and wraps it again in the new color, so the
     * highlight changes but the text stays. The field is stored only after both views are updated.
     */
    override var selectionBackgroundColor: Bookmark.SelectionColor = Bookmark.SelectionColor.BLUE
        set(value) {
            rightSelectionView.backgroundColor = colorScheme.fromSelectionColor(value)
            selectionTextView.text = backgroundSpannable(selectionText, colorScheme.fromSelectionColor(value))
            field = value
        }

    /**
     * Reads as an empty string when the view has no text. The setter trims its input, so " hi "
     * reads back as "hi".
     */
    override var selectionText: String
        get() = selectionTextView.text?.toString() ?: ""
        set(value) {
            selectionTextView.text = backgroundSpannable(value.trim(), colorScheme.fromSelectionColor(selectionBackgroundColor))
        }

    override fun createView(ui: AnkoContext<ViewGroup>): LinearLayout = with(ui) {
        verticalLayout {
            linearLayout {
                view {
                    rightSelectionView = this
                    // Repaints the stripe on each scheme change in the selection color chosen at
                    // that moment.
                    colorSchemeListenable.listen {
                        backgroundColor = it.fromSelectionColor(selectionBackgroundColor)
                    }
                }.lparams {
                    width = dip(4)
                    height = matchParent
                }
                textView {
                    selectionTextView = this
                    textSize = 17f
                    colorSchemeListenable.listen {
                        textColor = it.contentTextColor
                    }
                }.lparams {
                    horizontalMargin = dip(10)
                    width = matchParent
                    height = wrapContent
                }
            }
            // Fills in sample text only for the layout preview.
            if (isInEditMode) selectionText = "Это - текст заметки. Он может быть невероятно длинным и не вмещаться в твои чертоги разума."
        }
    }

    private fun backgroundSpannable(text: String, color: Int): Spannable {
        return Spannable.Factory().newSpannable(text).also {
            // The span covers the whole string with no flags; for "abc" it runs from 0 to 3.
            it.setSpan(BackgroundColorSpan(color), 0, text.length, 0)
        }
    }


}

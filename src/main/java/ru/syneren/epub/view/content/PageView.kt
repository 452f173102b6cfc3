/*
 * Fixed-width selectable page whose text-selection menu offers two note actions. Both actions pass
 * the selection's start offset and the selected text to Callback.onAddNote, with a flag for the
 * comment variant. While that menu is showing, the view reports window focus to TextView as kept.
 * The text colour follows every colour scheme published by colorSchemeListenable.
 */
package ru.syneren.epub.view.content

import android.annotation.SuppressLint
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup

import org.jetbrains.anko.dimen
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent

import ru.syneren.epub.R
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable

@SuppressLint("ViewConstructor")
class PageView(
        context: Context,
        colorSchemeListenable: Listenable<ColorScheme>,
        contentWidth: Int,
        private val callback: Callback
) : BasePageView(context) {

    private var isActionModeShowed: Boolean = false

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // While the action mode is shown, a real loss of window focus reaches TextView as focus
        // kept.
        super.onWindowFocusChanged(hasWindowFocus || isActionModeShowed)
    }

    /**
     * Ignores every scroll request, so the page text never shifts inside the view.
     */
    override fun scrollTo(x: Int, y: Int) {}

    init {
        // The width is contentWidth pixels, and the height fills the parent.
        layoutParams = ViewGroup.LayoutParams(contentWidth, matchParent)
        horizontalPadding = context.dimen(R.dimen.contentHorizontalMargin)
        setTextIsSelectable(true)
        setCustomSelectionActionModeCallback(object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.addNote, R.id.addNoteWithComment -> {
                        val startIndex = selectionStart
                        val endIndex = selectionEnd
                        // The start and end are offsets into this page's text.
                        val selectedText = this@PageView.text.toString().substring(startIndex, endIndex)
                        callback.onAddNote(startIndex, selectedText, item.itemId == R.id.addNoteWithComment)
                        true
                    }
                    else -> false
                }
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
                menu.add(0, R.id.addNote, 0, R.string.addNote)
                menu.add(0, R.id.addNoteWithComment, 0, R.string.addNoteWithComment)
                // Read by onWindowFocusChanged until onDestroyActionMode clears it.
                isActionModeShowed = true
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Returning false tells the framework the menu was not changed.
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                isActionModeShowed = false
                clearFocus()
                requestFocus()
                callback.onActionModeDestroy()
            }
        })
        // Taps reach this listener only through TextView's handling, which ClickableLinksTextView
        // falls back to when no span took the event.
        setOnClickListener { callback.onClick() }
        colorSchemeListenable.listen { scheme ->
            setTextColor(scheme.contentTextColor)
        }
    }

    interface Callback {
        fun onAddNote(selectionStart: Int, selectedText: String, withComment: Boolean)
        fun onActionModeDestroy()
        fun onClick()
    }
}

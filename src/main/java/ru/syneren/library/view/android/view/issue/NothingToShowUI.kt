/*
 * Creates a centred, gray, italic text view with no text of its own, so the caller must supply the
 * message.
 */
package ru.syneren.library.view.android.view.issue

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import ru.syneren.library.view.android.R

class NothingToShowUI : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): TextView = with(ui) {
        textView {
            textColorResource = R.color.grayText
            // Passing the view's current typeface keeps its font family and only adds the italic
            // style.
            setTypeface(typeface, Typeface.ITALIC)
            gravity = Gravity.CENTER
        }
    }
}

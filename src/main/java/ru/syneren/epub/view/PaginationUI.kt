/*
 * Displays the reader's current page position in a centered text view whose color follows the
 * color scheme listenable. Each change to an observable property re-renders the text through
 * update(), so createView must run first, because update reads the lateinit textView.
 */
package ru.syneren.epub.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import ru.syneren.epub.R

class PaginationUI(private val colorSchemeListenable: Listenable<ColorScheme>) :
    ReactiveComponent<ViewGroup>() {

    var absolutePageIndex by Delegates.observable(0) { _, _, _ -> update() }
    var totalPagesCount by Delegates.observable(0) { _, _, _ -> update() }
    var isExpanded by Delegates.observable(true) { _, _, _ -> update() }
    var isShowed: Boolean by Delegates.observable(true) { _, _, new ->
        textView.visibility = if (new) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private lateinit var textView: TextView

    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
        textView {
            listen(this::textColor, colorSchemeListenable, ColorScheme::paginationTextColor)
            gravity = Gravity.CENTER
        }
    }.apply {
        textView = this
    }

    fun update(absolutePageIndex: Int, totalPagesCount: Int) {
        // Clamps the index into 0 until totalPagesCount before storing it; for example, index 12
        // with 10 pages becomes 9 and is shown as 10.
        this.absolutePageIndex = absolutePageIndex.coerceIn(0 until totalPagesCount)
        this.totalPagesCount = totalPagesCount
        update()
    }

    private fun update() {
        // Expanded mode formats the one-based page and the total through the string resource;
        // collapsed mode shows only the one-based page, so index 4 gives "5".
        textView.text = if (isExpanded) {
            textView.context.getString(
                R.string.pagination_epub,
                absolutePageIndex + 1,
                totalPagesCount
            )
        } else {
            "${absolutePageIndex + 1}"
        }
    }


}

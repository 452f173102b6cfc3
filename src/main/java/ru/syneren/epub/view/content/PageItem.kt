/*
 * Groupie item that shows one page of a chapter in a PageView built in code. On bind it selects
 * the range held by the shared SelectionHolder, but only when that range belongs to this chapter
 * and page. getId identifies items by chapter and page, while equals and hashCode compare only the
 * page text.
 */
package ru.syneren.epub.view.content

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.view.View

import com.xwray.groupie.Item

import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.log.KLogging

class PageItem(
        val text: CharSequence,
        private val chapterIndex: Int,
        private val pageIndex: Int,
        private val context: Context,
        private val contentWidth: Int,
        private val colorSchemeListenable: Listenable<ColorScheme>,
        private val selectionHolder: SelectionHolder,
        private val pageViewCallback: PageView.Callback
) : Item<PageViewHolder>() {

    companion object : KLogging()

    /**
     * Reapplies the held selection only to the page it belongs to. The end is clamped to
     * the text length, so a stored end past the text does not go out of range.
     */
    override fun bind(viewHolder: PageViewHolder, position: Int) {
        val view = viewHolder.view
        view.text = text
        selectionHolder.selection(chapterIndex, pageIndex)?.let { selection ->
            view.apply {
                // The view is made selectable and focused so that the restored selection is shown.
                setTextIsSelectable(true)
                requestFocus()
                try {
                    view.text.let { spannable ->
                        if (spannable is Spannable) {
                            Selection.setSelection(spannable,
                                    selection.startIndex,
                                    minOf(selection.endIndex, spannable.length))
                        }
                    }
                } catch (ex: Exception) {
                    logger.error(ex)
                }
            }
        }
    }

    override fun createViewHolder(itemView: View): PageViewHolder {
        return PageViewHolder(PageView(
                context = context,
                colorSchemeListenable = colorSchemeListenable,
                contentWidth = contentWidth,
                callback = pageViewCallback
        ))
    }

    override fun getId(): Long {
        // For example, chapter 3, page 12 gives 300,000,012. The multiplication is done in Long so
        // a large chapter index does not overflow Int. Ids stay distinct while pageIndex is below
        // 100,000,000.
        return chapterIndex.toLong() * 100_000_000 + pageIndex
    }

    override fun getLayout(): Int {
        // createViewHolder ignores the view inflated from this layout.
        return android.R.layout.simple_dropdown_item_1line
    }

    override fun equals(other: Any?): Boolean {
        return other is PageItem && text == other.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}

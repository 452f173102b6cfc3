/*
 * Draws the dots of the previews pager indicator. Each dot is a plain square view whose side and
 * equal left and right margins come from dimension resources. Select and unselect only swap a
 * dot's background drawable.
 */
package ru.syneren.library.view.android.view.library.previews

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.PagerDotsIndicatorView

class PreviewsPagerDotsIndicatorView(context: Context) : PagerDotsIndicatorView(context) {

    private val side = context.resources.getDimensionPixelSize(R.dimen.previewsPagerIndicatorSide)
    private val margin = context.resources.getDimensionPixelSize(R.dimen.previewsPagerIndicatorMargin)

    override fun select(position: Int) {
        // getChildAt returns null for a position with no child, so select and unselect quietly do
        // nothing for such positions.
        getChildAt(position)?.setBackgroundResource(R.drawable.previews_indicator_item_selected)
    }

    override fun unselect(position: Int) {
        getChildAt(position)?.setBackgroundResource(R.drawable.previews_indicator_item_normal)
    }

    override fun createDotView(): View {
        val imageView = View(context)

        val layoutParams = LinearLayout.LayoutParams(side, side)
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin

        imageView.layoutParams = layoutParams
        imageView.setBackgroundResource(R.drawable.previews_indicator_item_normal)

        return imageView
    }
}

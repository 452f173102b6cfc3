/*
 * Pager-style snapping for a RecyclerView that reports every fling target position it computes to
 * onSnapPosition before returning it.
 */
package ru.syneren.epub.view.content

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

class PagesSnapHelper(
        recyclerView: RecyclerView,
        private val onSnapPosition: (position: Int) -> Unit
) : PagerSnapHelper() {

    init {
        attachToRecyclerView(recyclerView)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        // PagerSnapHelper may return RecyclerView.NO_POSITION, which is reported unchanged.
        val findTargetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        onSnapPosition(findTargetSnapPosition)
        return findTargetSnapPosition
    }
}

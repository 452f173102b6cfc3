/*
 * Pages through an issue's previews with one blank page before and after them, building each
 * preview page from a fresh PreviewUI wrapped in a PreviewHolder. setDataIfNeeded and clear
 * replace the data. Because getItemPosition always answers POSITION_NONE, the pager then rebuilds
 * every page. Each page view is its own key object, and destroyItem finds the holder again through
 * the view tag to drop its image.
 */
package ru.syneren.library.view.android.view.library.previews

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Preview
import ru.syneren.library.entity.aggregate.DisplayIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer

internal class PreviewsAdapter(
    private val activity: Activity,
    private val ankoContext: AnkoContext<Context>,
    private val resourceUrlsRenderer: ResourceUrlsRenderer,
    private val pageWidth: Float
) : PagerAdapter() {

    private var issue: Issue? = null
    private var previews: List<Preview> = listOf()

    fun setDataIfNeeded(issueData: DisplayIssueData) {
        // Data is replaced when either the issue or the previews list differs from the current
        // ones. Otherwise the call changes nothing.
        if (issueData.issue != issue || issueData.previews != previews) {
            issue = issueData.issue
            previews = issueData.previews
            notifyDataSetChanged()
        }
    }

    fun clear() {
        issue = null
        previews = listOf()
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Page 0 and page size+1 map to indexes -1 and size, so getOrNull yields null and a blank
        // full-size view is used instead. With 3 previews, pages 1 to 3 show previews 0 to 2.
        val previewsIndex = position - 1
        val preview = previews.getOrNull(index = previewsIndex)
        val view = if (preview != null) {
            val holder = onCreateHolder()
            if (previews.isNotEmpty()) {
                // With no issue set, the holder stays unbound and shows an empty image.
                issue?.let {
                    val url = if (preview.isCover) {
                        resourceUrlsRenderer.cover(preview.id, preview.issueId, it.magazineId)
                    } else {
                        resourceUrlsRenderer.preview(preview.id, preview.issueId, holder.previewSize.width)
                    }
                    // Covers are addressed by magazine id and other previews by the image width.
                    // Only the preview at index 0 is bound as the first one.
                    holder.bind(url, previewsIndex == 0)
                }
            }
            holder.itemView
        } else {
            View(activity).apply {
                layoutParams = ViewPager.LayoutParams().apply {
                    width = matchParent
                    height = matchParent
                }
            }
        }
        container.addView(view)
        return view
    }

    override fun getPageWidth(position: Int): Float = pageWidth

    private fun onCreateHolder(): PreviewHolder {
        val ui = PreviewUI()
        val previewView = ui.createView(ankoContext)
        return PreviewHolder(previewView, ui, activity)
            .apply { previewView.tag = this }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        // Blank pages are plain Views, so they skip the image release.
        if (view is ViewGroup) {
            (view.tag as? PreviewHolder)?.previewImage?.setImageDrawable(null)
        }
        container.removeView(view)
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    // one empty page before and after the previews
    override fun getCount(): Int {
        return previews.size + 2
    }

}

/*
 * Lays out a titled horizontal strip of issues: a title, a frame holding a horizontal RecyclerView
 * with a partly hidden fake issue over its right end, and a one-pixel divider. createView assigns
 * the lateinit views, which HorizontalHolder reads through HorizontalIssuesUIBinding, so it must
 * run before any of them is used. fakeIssueUI exists from construction, so its preview size is
 * already known while the strip is laid out.
 */
package ru.syneren.library.view.android.view.library

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.recyclerview.v7.recyclerView
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.view.issue.view.ListIssueUI
import ru.syneren.library.view.android.view.issue.view.listFooterHeight
import ru.syneren.library.view.android.view.issue.view.listIssueMargin
import ru.syneren.library.view.android.view.issue.view.listPreviewSize

class HorizontalIssuesUI : AnkoComponent<Context>, HorizontalIssuesUIBinding {
    override val fakeIssueUI = ListIssueUI<ViewGroup>()
    override lateinit var divider: View
    override lateinit var recyclerView: RecyclerView
    override lateinit var fakeIssueView: View
    override lateinit var titleView: TextView
    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        verticalLayout {
            // Only the preview height is used; the list's height is derived from it below.
            val (_, previewHeight) = listPreviewSize()
            val listFooterHeight = listFooterHeight()
            val listIssueMargin = listIssueMargin()

            this@HorizontalIssuesUI.titleView = textView(R.string.special) {
                textSizeDimen = R.dimen.specialsTitleTextSize
                textColorResource = R.color.titleText
            }.lparams(
                    width = matchParent,
                    height = wrapContent) {
                topMargin = dip(19)
                leftMargin = dip(27)
            }
            frameLayout {
                // The list is one issue tall: preview, footer and a margin on each side, e.g. 200
                // + 40 + 2 × 8 = 256 px.
                this@HorizontalIssuesUI.recyclerView = recyclerView {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }.lparams(
                        width = matchParent,
                        height = previewHeight + listFooterHeight + listIssueMargin * 2,
                        gravity = Gravity.END)
                // Added after the list, so the fake issue is drawn over its right end; with
                // rightMargin = -(width + listIssueMargin - fakeSpecialIssueRightMargin), e.g.
                // -(100 + 8 - 30) = -78 px, that much of it lies beyond the frame's right edge.
                this@HorizontalIssuesUI.fakeIssueView = include(fakeIssueUI::createView) {
                    visibility = View.VISIBLE
                }.lparams {
                    // pushed past the right edge so that only a part of the fake issue stays visible
                    rightMargin = -(fakeIssueUI.previewSize.width + dimen(R.dimen.listIssueMargin) - dimen(R.dimen.fakeSpecialIssueRightMargin))
                    gravity = Gravity.END
                }
            }.lparams(
                    width = matchParent
            ) {
                gravity = Gravity.END
            }
            // Height is a raw 1 pixel, not dip, while the 18 dip margin applies both above and
            // below.
            this@HorizontalIssuesUI.divider = view {
                backgroundResource = R.color.divider
            }.lparams(
                    width = matchParent,
                    height = 1
            ) {
                verticalMargin = dip(18)
            }
        }
    }
}

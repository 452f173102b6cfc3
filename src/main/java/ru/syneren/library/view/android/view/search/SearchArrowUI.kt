/*
 * Builds a "show more" footer in Anko for any owner type. A frame holds a label, plus a down arrow
 * and a progress loader that share the same right-centred spot. A one-pixel divider sits below the
 * frame. The three views are stored in lateinit fields during createView and exposed through
 * SearchArrowUIBinding, so they must not be read before createView runs.
 */
package ru.syneren.library.view.android.view.search

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ru.syneren.library.view.android.R

class SearchArrowUI<TOwner> : SearchArrowUIBinding, AnkoComponent<TOwner> {
    override lateinit var downArrowView: ImageView
    override lateinit var textView: TextView
    override lateinit var loaderView: View

    override fun createView(ui: AnkoContext<TOwner>): LinearLayout = with(ui) {
        verticalLayout {
            frameLayout {
                textView = textView(R.string.showMore) {
                    textColorResource = R.color.bookmarkCreateDateText
                }.lparams(width = matchParent, height = wrapContent) {
                    // The left 33dp margin mirrors the right 33dp margin of the arrow and loader.
                    leftMargin = dip(33)
                }
                downArrowView = imageView {
                    imageResource = R.drawable.search_show_more_arrow_down
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(width = wrapContent, height = dip(15)) {
                    // The arrow and the loader use identical gravity and margins, so whichever is
                    // visible occupies the same slot.
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    rightMargin = dip(33)
                }
                loaderView = progressBar {
                    // Starts hidden, so at first only the arrow shows in that slot.
                    visibility = View.GONE
                }.lparams(width = dip(15), height = dip(15)) {
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    rightMargin = dip(33)
                }

            }.lparams {
                // Adds 15dp above and below the frame, spacing the row from its divider.
                verticalMargin = dip(15)
                width = matchParent
                height = wrapContent
            }

            // Height 1 is in pixels, not dip.
            view { backgroundColorResource = R.color.divider }.lparams(width = matchParent, height = 1)
        }
    }
}

/*
 * A search result row: a white frame holding a vertical stack of a title line and a preview of at
 * most two lines. The two TextViews are exposed as lateinit fields, set during construction, so a
 * caller can fill them in as soon as the view is built.
 */
package ru.syneren.epub.view.serach

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SearchItemView(context: Context) : _FrameLayout(context) {
    lateinit var titleView: TextView
    lateinit var previewView: TextView

    init {
        // Width is created as wrapContent and then set to matchParent, so the row spans the
        // parent. The bottom margin is 1 raw pixel, not dip, which leaves a thin gap below each
        // row.
        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            bottomMargin = 1
            width = matchParent
            height = wrapContent
        }
        backgroundColor = Color.WHITE

        // Inner margins are in dip: for example, dip(33) is 33 px at density 1.0 and about 99 px
        // at density 3.0.
        verticalLayout {
            titleView = textView {
                textSize = 18f
                textColor = Color.BLACK
            }.lparams(matchParent, wrapContent)

            // The preview text is larger than the title and is cut to two lines, with an ellipsis
            // where the text is truncated.
            previewView = textView {
                textSize = 20f
                textColor = Color.BLACK
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(matchParent, wrapContent)
        }.lparams(matchParent, wrapContent) {
            topMargin = dip(16)
            bottomMargin = dip(18)
            horizontalMargin = dip(33)
        }
    }
}

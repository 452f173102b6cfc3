/*
 * Builds a search snippet row with Anko: a vertical layout holding a text view and a thin divider
 * below it. createView assigns both views to the binding properties as it builds them, so these
 * properties can be read only after createView has run.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import ru.syneren.library.view.android.R

class SearchResultUI: AnkoComponent<Context>, SearchResultUIBinding {
    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        verticalLayout {
            textView {
                // Placeholder text shown only in the layout editor preview.
                if (isInEditMode) {
                    setText(R.string.loading)
                }
                snippetView = this
                textSizeDimen = R.dimen.snippetTextSize
                textColorResource = R.color.titleText
                // Long snippets are cut to three lines and end with an ellipsis.
                maxLines = MAX_LINES_COUNT
                ellipsize = TextUtils.TruncateAt.END
            }.lparams {
                topMargin = context.dip(14)
                horizontalMargin = context.dimen(R.dimen.searchHorizontalMargin)
                width = matchParent
            }

            view {
                separatorView = this
                backgroundColorResource = R.color.divider
            }.lparams {
                topMargin = context.dip(28)
                leftMargin = context.dimen(R.dimen.searchHorizontalMargin)
                width = matchParent
                // Height is in raw pixels rather than dip, so the divider stays one pixel thick at
                // any density.
                height = 1
            }
        }
    }

    companion object {
        const val MAX_LINES_COUNT = 3
    }

    /**
     * lateinit: reading it before createView throws UninitializedPropertyAccessException.
     */
    override lateinit var snippetView: TextView

    override lateinit var separatorView: View
}

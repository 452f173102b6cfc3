/*
 * Builds a loading placeholder: a vertical layout with a centred loading caption above a 50dp
 * progress spinner. It works under any owner type.
 */
package ru.syneren.library.view.android.view.issue

import android.view.Gravity
import android.widget.LinearLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R

class LoadingUI<TOwner>: AnkoComponent<TOwner> {
    override fun createView(ui: AnkoContext<TOwner>): LinearLayout = with(ui) {
        verticalLayout {
            // The 56dp top padding plus the caption's 10dp top margin places the text 66dp below
            // the layout's top edge.
            topPadding = dip(56)
            textView {
                textResource = R.string.loading
                textSize = 17f
            }.lparams{
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(10)
                height = wrapContent
                width = wrapContent
            }
            // The spinner sits 20dp below the caption at a fixed square size.
            progressBar().lparams{
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(20)
                width = dip(50)
                height = dip(50)
            }
        }
    }

}

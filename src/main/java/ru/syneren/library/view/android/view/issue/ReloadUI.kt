/*
 * Builds, with Anko, the screen shown when the network can't be reached: a vertical column padded
 * from the top, holding a centered message text and a full-width bold refresh text below it.
 * createView builds the views and stores them in the two ReloadUIBinding properties, so callers
 * may read descriptionView and action only after createView has run.
 */
package ru.syneren.library.view.android.view.issue

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifBold

class ReloadUI<TOwner> : ReloadUIBinding, AnkoComponent<TOwner> {
    /**
     * Both lateinit fields are assigned only inside createView, and reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var descriptionView: TextView
    override lateinit var action: View

    override fun createView(ui: AnkoContext<TOwner>): LinearLayout = with(ui) {
        verticalLayout {
            // dip converts density-independent units to pixels for the current screen, so 56 gives
            // 112px at 2x density.
            topPadding = dip(56)

            descriptionView = textView {
                textResource = R.string.canNotConnectToNetwork
                textColorResource = R.color.retryErrorDescriptionTextColor
                textSize = 21f
                setLineSpacing(5f, 1f)
                leftPadding = dip(30)
                rightPadding = dip(30)
                gravity = Gravity.CENTER
            }.lparams {
                topMargin = dip(10)
                gravity = Gravity.CENTER_HORIZONTAL
                width = wrapContent
                height = wrapContent
            }


            // Exposed as a plain View to match the binding's type. It spans the parent's width, so
            // the whole row is the tap target.
            action = textView {
                textResource = R.string.refresh
                textSize = 25f
                textColorResource = R.color.errorText
                typeface = serifBold
                gravity = Gravity.CENTER
                verticalPadding = dip(15)
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL
                topMargin = dip(40)
                width = matchParent
                height = wrapContent
            }
        }
    }
}

/*
 * Builds, with Anko's layout DSL, a frame holding one centered, styled text button that shows the
 * subscribe string, and keeps that text view in a field so other code can reach it after building.
 */
package ru.syneren.library.view.android.view.subscriptions

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifMedium

internal
class ButtonSubscriptionUI : AnkoComponent<Context> {
    /**
     * Assigned only inside createView; reading it before the view is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textView: TextView

    override
    /**
     * Each call builds a new frame and overwrites textView, so the field points at the most
     * recently built view.
     */
    fun createView(ui: AnkoContext<Context>): FrameLayout = with(ui) {
        frameLayout {
            textView = textView {
                textResource = R.string.itemSubscribe
                backgroundResource = R.drawable.action_button
                textColorResource = R.color.accent
                textSizeDimen = R.dimen.loginEditTextSize
                typeface = serifMedium
                gravity = Gravity.CENTER
                horizontalPadding = dip(3)
            }.lparams {
                bottomMargin = dip(10)
                horizontalMargin = dip(10)
                width = matchParent
                height = dip(50)
            }
        }
    }
}

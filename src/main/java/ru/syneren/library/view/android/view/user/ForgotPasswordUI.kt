/*
 * Builds a single text view that shows the forgot-password string, styled with the active-element
 * colour and size resources and the shared light serif typeface; any click handling is left to the
 * caller.
 */
package ru.syneren.library.view.android.view.user

import android.view.ViewGroup
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight

class ForgotPasswordUI : AnkoComponent<ViewGroup> {

    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
        textView {
            textResource = R.string.forgotPassword
            textColorResource = R.color.activeElementText
            textSizeDimen = R.dimen.loginActiveElementTextSize
            typeface = serifLight
        }
    }
}

/*
 * Builds the text field used for login input: a single-line Anko edit text in the light serif
 * typeface, with 12 dp side padding and colours and text size taken from resources.
 */
package ru.syneren.library.view.android.view.user

import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight

class LoginEditUI : AnkoComponent<ViewGroup> {

    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
        editText {
            // hintTextColor takes a colour int rather than a resource id, so the colour is
            // resolved through the context first.
            hintTextColor = ContextCompat.getColor(context, R.color.hintText)
            textColorResource = R.color.regularText
            typeface = serifLight
            horizontalPadding = dip(12)
            textSizeDimen = R.dimen.loginEditTextSize
            singleLine = true
        }
    }
}

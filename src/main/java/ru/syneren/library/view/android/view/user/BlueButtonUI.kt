/*
 * Builds one Anko button for the user screens, with white text sized from a dimension resource,
 * its case left as given, and a blue drawable background.
 */
package ru.syneren.library.view.android.view.user

import android.graphics.Color
import android.view.ViewGroup
import android.widget.Button
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import ru.syneren.library.view.android.R

class BlueButtonUI(private val noCorners: Boolean) : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): Button = with(ui) {
        button {
            textColor = Color.WHITE
            textSizeDimen = R.dimen.loginEditTextSize
            setAllCaps(false)
            // The constructor flag picks the drawable: true gives the no-corners variant, false
            // the standard one.
            backgroundResource = if (noCorners) R.drawable.blue_button_no_corners else R.drawable.blue_button
        }
    }
}

/*
 * Builds one row of a tag selection list with Anko: a white frame holding a single-line title and
 * a square check box cell on the right, then a divider below. createView assigns titleView and
 * checkBox, so these lateinit properties must not be read before it has run. A click on the row is
 * passed to the check box, so tapping anywhere on the row toggles it.
 */
package ru.syneren.library.view.android.view.library.sort

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.sortDivider

class TagUI : TagUIBinding, AnkoComponent<Context> {

    override lateinit var titleView: TextView

    override lateinit var checkBox: CheckBox

    override fun createView(ui: AnkoContext<Context>): LinearLayout =
        ui.run {
            verticalLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

                frameLayout {
                    backgroundColor = Color.WHITE

                    // The title view is stored here so holders that use TagUIBinding can reach it
                    // without looking it up by id.
                    titleView = textView {
                        // isInEditMode is true only in the layout editor preview, so this sample
                        // text never appears on a device.
                        if (isInEditMode) {
                            text = "Очень длинный текст, написанный специально для того, чтобы."
                        }

                        textSize = 18f
                        textColorResource = R.color.sortItemTextColor
                        // A single line with an end ellipsis keeps every row the same height,
                        // however long the title is.
                        lines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent, height = wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = dip(16)
                        // The right margin equals the check box cell's width, so long titles end
                        // before the check box instead of running under it.
                        rightMargin = dimen(R.dimen.sortItemHeight)
                    }

                    frameLayout {
                        checkBox = checkBox {
                        }.lparams(width = wrapContent, height = matchParent) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        // The cell is square, sortItemHeight on each side, and Gravity.END pins it
                        // to the right edge of the frame.
                        width = dimen(R.dimen.sortItemHeight)
                        height = dimen(R.dimen.sortItemHeight)
                        gravity = Gravity.END
                    }
                }.lparams(width = matchParent, height = wrapContent)

                sortDivider()

                // Tapping anywhere on the row toggles the check box
                setOnClickListener {
                    // performClick toggles the check state and fires its change listener, just as
                    // a direct tap would.
                    checkBox.performClick()
                }
            }
        }
}

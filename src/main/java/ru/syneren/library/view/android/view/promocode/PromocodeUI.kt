/*
 * Builds the promocode entry screen with Anko. A vertical layout holds a toolbar above a relative
 * layout. That relative layout holds a single-line text field, a thin underline, a clear icon laid
 * over the field's right end and a full-width button pinned to the bottom. Each view is stored in
 * a binding field while createView runs, so callers can read those fields only after createView
 * has returned.
 */
package ru.syneren.library.view.android.view.promocode

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignRight
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.keyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.user.BlueButtonUI

class PromocodeUI : PromocodeUIBinding, AnkoComponent<Context> {

    /**
     * These lateinit fields are assigned only inside createView; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var keyboardListenerView: KeyboardListenerRelativeLayout
    override lateinit var promocodeEdit: EditText
    override lateinit var promocodeLine: View
    override lateinit var clearPromocode: View
    override lateinit var registerButton: Button

    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        verticalLayout {
            // The toolbar takes the theme's action bar height, so it lines up with a standard app
            // bar.
            publisherToolbar(R.drawable.ic_back, R.string.promocodeTitle)
                    .lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))

            // The field, underline, icon and button are positioned relative to each other or to
            // this layout, so they must stay its direct children.
            keyboardListenerView = keyboardListenerRelativeLayout {
                fitsSystemWindows = true
                promocodeEdit = editText {
                    id = R.id.promocodeEdit
                    hintResource = R.string.enterPromocode
                    hintTextColor = ContextCompat.getColor(context,R.color.hintText)
                    textColorResource = R.color.promocodeText
                    textSizeDimen = R.dimen.promocodeEditTextSize
                    typeface = serifLight

                    leftPadding = dip(12)
                    // The icon overlaps the field by 46dp (56dp wide, shifted 10dp past the right
                    // edge). This 43dp padding keeps typed text clear of most of that area.
                    rightPadding = dip(43)
                    lines = 1
                    maxLines = 1
                    backgroundColor = Color.TRANSPARENT

                    // Text input that capitalises the first letter of each sentence.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }.lparams(width = wrapContent, height = wrapContent) {
                    // applies to the enclosing layout, not to the params
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    topMargin = dip(45)
                    horizontalMargin = dip(30)
                    // Setting width and height here overrides the wrapContent values passed to
                    // lparams above.
                    width = matchParent
                    height = dip(56)
                }

                // This 1dp view sits right under the field and uses the same 30dp side margins, so
                // it draws an underline exactly as wide as the field.
                promocodeLine = view {
                    backgroundResource = R.color.editBorder
                }.lparams(width = wrapContent, height = wrapContent) {
                    below(promocodeEdit)
                    horizontalMargin = dip(30)
                    width = matchParent
                    height = dip(1)
                }

                // A 56dp square with 17dp padding leaves the cross image centred in a larger touch
                // area.
                clearPromocode = imageView {
                    imageResource = R.drawable.ic_cross
                    scaleType = ImageView.ScaleType.CENTER
                    padding = dip(17)
                }.lparams(width = wrapContent, height = wrapContent) {
                    alignTop(promocodeEdit)
                    alignRight(promocodeEdit)
                    // The negative margin pushes the icon 10dp beyond the field's right edge while
                    // keeping its top aligned with the field.
                    rightMargin = dip(-10)
                    width = dip(56)
                    height = dip(56)
                }

                // The button is built by BlueButtonUI and inserted here; only its text and layout
                // params are set in this file.
                registerButton = include<Button>(BlueButtonUI(true)::createView) {
                    textResource = R.string.registerPromocode
                }.lparams(width = wrapContent, height = wrapContent) {
                    // The button stays pinned to the bottom of the relative layout, which fits
                    // system windows.
                    alignParentBottom()
                    width = matchParent
                    height = dip(60)
                }
            }
        }
    }
}

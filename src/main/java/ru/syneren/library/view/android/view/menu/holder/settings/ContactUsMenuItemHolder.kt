/*
 * Builds a fixed settings-menu row that shows one localized label with the shared menu typeface,
 * text size and color. All the work runs once in the constructor. There is no bind step, so the
 * text never changes, and the class adds no click handling of its own.
 */
package ru.syneren.library.view.android.view.menu.holder.settings

import android.app.Activity
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class ContactUsMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {

    init {
        // Relies on the base item view being an Anko _FrameLayout; any other type fails the cast.
        with(itemView as _FrameLayout) {
            textView {
                textResource = R.string.menu_contactUs
                typeface = serifLight
                textSizeDimen = R.dimen.menuTextSize
                textColorResource = R.color.menuItemTextColor
            }.lparams(matchParent, wrapContent) {
                // Uses the same margin resources as the other menu rows so the labels line up.
                leftMargin = dimen(R.dimen.menuItemMarginLeft)
                verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
            }
        }
    }

}

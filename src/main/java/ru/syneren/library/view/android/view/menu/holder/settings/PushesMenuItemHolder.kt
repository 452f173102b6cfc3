/*
 * Builds a settings row that pairs a label with a switch for push notifications. The switch takes
 * its starting state from pushesEnabledHolder when the row is built. Every later change is
 * reported through callback.onPushesEnabledChange, and nothing here writes back to the holder. A
 * tap anywhere on the row is passed on to the switch, so both paths toggle the same way.
 */
package ru.syneren.library.view.android.view.menu.holder.settings

import android.app.Activity
import android.view.Gravity
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.appcompat.v7.switchCompat
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import ru.syneren.library.sources.local.base.PushesEnabledHolder
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class PushesMenuItemHolder(activity: Activity, pushesEnabledHolder: PushesEnabledHolder, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {

    init {
        with(itemView as _FrameLayout) {
            textView {
                textResource = R.string.menu_pushes
                typeface = serifLight
                textSizeDimen = R.dimen.menuTextSize
                textColorResource = R.color.menuItemTextColor
            }.lparams(matchParent, wrapContent) {
                leftMargin = dimen(R.dimen.menuItemMarginLeft)
                verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
            }
            val pushesEnabledView = switchCompat {
                background = null
                // The state is set before the listener is attached, so this first assignment does
                // not fire the callback.
                isChecked = pushesEnabledHolder.isPushesEnabled()
                // Fires on every change to the checked state, including changes caused by the row
                // click below.
                setOnCheckedChangeListener { buttonView, isChecked ->
                    callback.onPushesEnabledChange(isChecked)
                }
            }.lparams(wrapContent, wrapContent) {
                rightMargin = dip(10)
                // In the FrameLayout the switch sits over the right end of the full-width label,
                // centered vertically.
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            // Tapping the whole row toggles the switch
            this.setOnClickListener {
                // performClick toggles the switch, which triggers the listener above and reports
                // the new state.
                pushesEnabledView.performClick()
            }
        }
    }

}

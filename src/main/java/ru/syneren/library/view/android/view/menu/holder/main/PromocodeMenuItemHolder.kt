/*
 * Lays out the promo code entry of the side menu as one horizontal row, a fixed-size icon and a
 * label, placed into the holder's root frame from the initializer. Apart from its drawable and
 * string resources it is built like the other menu item holders, so changing the shared dimensions
 * or colors restyles them together.
 */
package ru.syneren.library.view.android.view.menu.holder.main

import android.app.Activity
import android.view.Gravity
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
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

/**
 * Пункт меню "Промокод"
 */
class PromocodeMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {
    init {
        (itemView as _FrameLayout).apply {
            linearLayout {
                imageView {
                    imageResource = R.drawable.mi_promocode
                }.lparams {
                    // Centers the icon within the row height, which comes from the label's text
                    // size plus its margins.
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dimen(R.dimen.menuItemMarginLeft)
                    width = dip(20)
                    height = dip(20)
                }
                textView {
                    textResource = R.string.menu_promocode
                    textSizeDimen = R.dimen.menuTextSize
                    textColorResource = R.color.menuItemTextColor
                    typeface = serifLight
                }.lparams(matchParent, wrapContent) {
                    // This margin offsets the label from the icon, not from the row edge, since
                    // the icon and its own left margin come before it in the row.
                    leftMargin = dimen(R.dimen.menuTextMarginLeft)
                    verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                }
            }.lparams(matchParent, wrapContent)
        }
    }
}

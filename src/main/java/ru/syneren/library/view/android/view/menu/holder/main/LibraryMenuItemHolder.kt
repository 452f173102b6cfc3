/*
 * Builds the view of one side-menu entry. Inside the holder's root frame it adds a horizontal row
 * with a 20 dp icon followed by a text label, both styled from shared menu dimension, color and
 * typeface resources. All layout work happens once, in the initializer, after the base constructor
 * has received the activity and callback and supplied itemView.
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
 * Пункт меню "Библиотека"
 */
open class LibraryMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {
    init {
        (itemView as _FrameLayout).apply {
            linearLayout {
                imageView {
                    imageResource = R.drawable.mi_newsstand
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dimen(R.dimen.menuItemMarginLeft)
                    width = dip(20)
                    height = dip(20)
                }
                textView {
                    textResource = R.string.menu_newsstand
                    textSizeDimen = R.dimen.menuTextSize
                    textColorResource = R.color.menuItemTextColor
                    typeface = serifLight
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dimen(R.dimen.menuTextMarginLeft)
                    verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                }
            }.lparams(matchParent, wrapContent)
        }
    }
}

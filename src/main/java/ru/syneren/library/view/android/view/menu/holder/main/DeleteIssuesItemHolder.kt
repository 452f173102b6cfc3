/*
 * Builds a fixed menu row with a delete icon and the delete-issues label, placed with Anko inside
 * the frame layout that the base holder supplies. It is laid out like the bookmarks row, but it
 * sets explicit lparams on the inner linear layout. No view reference is kept, no bind method
 * exists and no listener is attached here, so the content stays as built in the constructor.
 */
package ru.syneren.library.view.android.view.menu.holder.main

import android.app.Activity
import android.view.Gravity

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
import org.jetbrains.anko._FrameLayout

import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class DeleteIssuesItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback): BaseMenuItemHolder(activity, callback) {


    init {
        // The base holder supplies a frame layout as the item view; the content is added into it
        with(itemView as _FrameLayout) {

            // The horizontal container holds the icon and then the label, and the lparams at its
            // end make it fill the frame's width while fitting its height to the content.
            linearLayout {
                // The icon is 20 by 20 dp and centred vertically, and its left margin comes from
                // the same menuItemMarginLeft dimension the other rows use, so their icons line
                // up.
                imageView {
                    imageResource = R.drawable.mi_delete
                }.lparams(width = dip(20), height = dip(20)) {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dimen(R.dimen.menuItemMarginLeft)
                }

                textView {
                    textResource = R.string.menu_deleteIssues
                    textSizeDimen = R.dimen.menuTextSize
                    textColorResource = R.color.menuItemTextColor
                    typeface = serifLight
                }.lparams {
                    leftMargin = dimen(R.dimen.menuTextMarginLeft)
                    verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                    // A matchParent width lets the label fill the space after the icon, and its
                    // vertical margins set the row height.
                    width = matchParent
                    height = wrapContent
                }
            }.lparams {
                // The width is stated as matchParent here, so the container spans the whole frame
                // no matter what default the frame would give it.
                width = matchParent
                height = wrapContent
            }

        }
    }
}

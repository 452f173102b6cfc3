/*
 * Builds a fixed menu row with a bookmark icon followed by the bookmarks label, laid out with Anko
 * inside the frame layout that the base holder supplies. No view is kept in a field, no bind
 * method exists and no click listener is set here, so the row stays as built at construction. The
 * icon, typeface and colour are the same kind of resources the other main-menu rows use.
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

class BookmarksMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback): BaseMenuItemHolder(activity, callback) {


    init {
        // The base holder supplies a frame layout as the item view; the content is added into it
        with(itemView as _FrameLayout) {

            // This row wraps the icon and the label horizontally and is added without its own
            // lparams, unlike the delete row.
            linearLayout {
                // The icon is fixed at 20 by 20 dp and is centred vertically, so the row height
                // comes from the text and its vertical margins.
                imageView {
                    imageResource = R.drawable.mi_bookmark
                }.lparams(width = dip(20), height = dip(20)) {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dimen(R.dimen.menuItemMarginLeft)
                }

                textView {
                    textResource = R.string.menu_bookmarks
                    textSizeDimen = R.dimen.menuTextSize
                    textColorResource = R.color.menuItemTextColor
                    typeface = serifLight
                }.lparams {
                    leftMargin = dimen(R.dimen.menuTextMarginLeft)
                    verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                    // With matchParent width, the label takes all the width left after the icon
                    // and its margin.
                    width = matchParent
                    height = wrapContent
                }
            }

        }
    }
}

/*
 * Builds a main-menu row holding a 20dp icon and a text label, and shows or hides it depending on
 * whether the settings carry a link URL. The constructor builds the views once with the Anko DSL
 * and keeps the label in a field. bind then fills that label and sets the row height: wrap content
 * when a link exists, zero when it does not. Because the height is set on every bind call, a
 * reused row can switch between shown and collapsed.
 */
package ru.syneren.library.view.android.view.menu.holder.main

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class WebsiteMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) :
    BaseMenuItemHolder(activity, callback) {

    /**
     * Assigned in init, which runs in the constructor, so bind can always use it.
     */
    private lateinit var menuTextView: TextView

    init {
        // Assumes the base holder's item view is an Anko _FrameLayout; any other type throws
        // ClassCastException here.
        with(itemView as _FrameLayout) {
            linearLayout {
                imageView {
                    imageResource = R.drawable.mi_website
                }.lparams {
                    width = dip(20)
                    height = dip(20)
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = context.dimen(R.dimen.menuItemMarginLeft)
                }
                menuTextView = textView {
                    textSizeDimen = R.dimen.menuTextSize
                    textColorResource = R.color.menuItemTextColor
                    typeface = serifLight
                }.lparams(matchParent, wrapContent) {
                    verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                    leftMargin = context.dimen(R.dimen.menuTextMarginLeft)
                }
            }.lparams(matchParent, wrapContent)
        }
    }

    fun bind(applicationSettings: ApplicationSettings?) {
        // The safe call sends both a null settings object and a null linkUrl to the collapse
        // branch.
        if (applicationSettings?.linkUrl != null) {
            // Destructuring takes the first two component functions of ApplicationSettings in
            // declaration order. The local names are only right if that order is name, then URL.
            val (linkName, linkUrl) = applicationSettings
            if (linkUrl != null) {
                // Prefer the link's name, fall back to the URL itself
                if (linkName != null) {
                    menuTextView.text = applicationSettings.linkName
                } else {
                    menuTextView.text = applicationSettings.linkUrl
                }
            }
            // Restores the height so that a row collapsed by an earlier bind reappears.
            // requestLayout makes the new height take effect.
            itemView.layoutParams.height = wrapContent
            itemView.requestLayout()
        } else {
            // No link: collapse the item
            itemView.layoutParams.height = 0
            itemView.requestLayout()
        }
    }

}

/*
 * Builds one recent-search row in Anko: a padded text line above a divider. createView must run
 * first, because it is what assigns the textView that the holder reads through
 * RecentSearchUIBinding.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

import ru.syneren.library.view.android.R

class RecentSearchUI: RecentSearchUIBinding, AnkoComponent<Context> {

    /**
     * Reading this before createView throws UninitializedPropertyAccessException.
     */
    override lateinit var textView: TextView

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui){
        verticalLayout {
            horizontalPadding = dip(31)
            textView = textView {
                textSize = 20f
                textColorResource = R.color.accent
                verticalPadding = dip(17)
            }
            // The height of 1 is raw pixels, not dip, so the divider stays one pixel thick on any
            // density.
            view { backgroundColorResource = R.color.divider }.lparams(width = matchParent, height = 1)
        }
    }

}

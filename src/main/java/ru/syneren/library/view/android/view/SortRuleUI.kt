/*
 * Builds one sort-option row with Anko: a white frame holding a vertically centred label that
 * fills the width, and a 25dp radio indicator pinned to the end edge. createView must run first,
 * because it assigns the lateinit views that selected and onClick use; touching those earlier
 * throws UninitializedPropertyAccessException. Setting selected swaps the indicator's drawable,
 * and the property is write-only.
 */
package ru.syneren.library.view.android.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifLight

class SortRuleUI<TOwner> : SortRuleUIBinding, AnkoComponent<TOwner> {

    override fun createView(ui: AnkoContext<TOwner>): View {

        with(ui) {

            rootView = frameLayout {
                backgroundColor = Color.WHITE

                textView = textView {
                    textSizeDimen = R.dimen.sortTextSize
                    textColorResource = R.color.sortItemTextColor
                    gravity = Gravity.CENTER_VERTICAL
                    typeface = serifLight
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.sortItemHeight)
                    leftMargin = dip(16)
                }

                // Both children sit in a FrameLayout and the label is match_parent, so the
                // indicator overlaps the label's end and is drawn above it.
                radioView = view {
                    setBackgroundResource(R.drawable.radio_normal)
                }.lparams {
                    width = dip(25)
                    height = dip(25)
                    rightMargin = dip(20)
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }
            // This return is inside with, so it returns from createView itself.
            return rootView
        }
    }

    private lateinit var rootView: View
    override lateinit var textView: TextView
    private lateinit var radioView: View

    override var selected: Boolean = false
        /**
         * Reading selected is a compile error at this deprecation level, and the getter body only
         * calls AnkoInternals.noGetter.
         */
        @Deprecated("noGetter", level = DeprecationLevel.ERROR)
        get() {
            AnkoInternals.noGetter()
        }
        set(value) {
            if (value) {
                radioView.setBackgroundResource(R.drawable.radio_selected)
            } else {
                radioView.setBackgroundResource(R.drawable.radio_normal)
            }
            field = value
        }

    /**
     * The listener is set on the whole row, so taps on the label or the indicator both call
     * action; a later call replaces the earlier listener.
     */
    override fun onClick(action: (View) -> Unit) {
        rootView.setOnClickListener(action)
    }
}

/*
 * Adds a full-width divider, backed by the corner colour, to an Anko LinearLayout.
 */
package ru.syneren.library.view.android.view

import android.view.View
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import ru.syneren.library.view.android.R

fun _LinearLayout.sortDivider(): View {
    return view {
        setBackgroundResource(R.color.corner)
    }.lparams {
        // Raw pixels, not dip, so the line stays one pixel thick at any density.
        height = 1
        width = matchParent
    }
}

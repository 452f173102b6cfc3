/*
 * Contract for one sort row: label view, selection flag, click handler.
 */
package ru.syneren.library.view.android.view

import android.view.View
import android.widget.TextView

interface SortRuleUIBinding {

    val textView: TextView

    var selected: Boolean

    fun onClick(action: (View) -> Unit)
}

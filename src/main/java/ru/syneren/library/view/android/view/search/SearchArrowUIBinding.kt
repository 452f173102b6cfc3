/*
 * Exposes the footer's arrow, label and loader to whoever toggles them.
 */
package ru.syneren.library.view.android.view.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface SearchArrowUIBinding {
    val downArrowView: ImageView
    val textView: TextView
    val loaderView: View
}

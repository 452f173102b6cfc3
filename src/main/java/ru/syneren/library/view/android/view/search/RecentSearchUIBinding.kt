/*
 * Exposes the row's TextView so holders can reach it by delegation.
 */
package ru.syneren.library.view.android.view.search

import android.widget.TextView

interface RecentSearchUIBinding {
    val textView: TextView
}

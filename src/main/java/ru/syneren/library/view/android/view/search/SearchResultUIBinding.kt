/*
 * Views of a search snippet row that callers fill after inflation.
 */
package ru.syneren.library.view.android.view.search

import android.view.View
import android.widget.TextView

interface SearchResultUIBinding {
    val snippetView: TextView

    val separatorView: View
}

/*
 * A single action that attaches spans to a given Spannable.
 */
package ru.syneren.epub.view.text

import android.text.Spannable

fun interface SpansApplier {
    fun applySpans(spannable: Spannable)
}

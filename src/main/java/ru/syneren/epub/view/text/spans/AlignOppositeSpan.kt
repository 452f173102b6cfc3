/*
 * Aligns the paragraph to the end side of its text direction, e.g. right in left-to-right text.
 */
package ru.syneren.epub.view.text.spans

import android.text.Layout
import android.text.style.AlignmentSpan

class AlignOppositeSpan : AlignmentSpan {

    override fun getAlignment(): Layout.Alignment {
        return Layout.Alignment.ALIGN_OPPOSITE
    }
}

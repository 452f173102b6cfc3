/*
 * Aligns each line of the paragraph to its text-direction start side.
 */
package ru.syneren.epub.view.text.spans

import android.text.Layout
import android.text.style.AlignmentSpan

class AlignNormalSpan : AlignmentSpan {

    override fun getAlignment(): Layout.Alignment = Layout.Alignment.ALIGN_NORMAL

}

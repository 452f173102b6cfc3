/*
 * Centers each line of the paragraph this span is attached to.
 */
package ru.syneren.epub.view.text.spans

import android.text.Layout
import android.text.style.AlignmentSpan

class CenterSpan : AlignmentSpan {

    override fun getAlignment(): Layout.Alignment = Layout.Alignment.ALIGN_CENTER

}

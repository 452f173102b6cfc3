/*
 * Exposes a tag row's title and check box to holders delegating to TagUI.
 */
package ru.syneren.library.view.android.view.library.sort

import android.widget.CheckBox
import android.widget.TextView

interface TagUIBinding {

    val titleView: TextView

    val checkBox: CheckBox
}

/*
 * Exposes the reload screen's message text and its action view.
 */
package ru.syneren.library.view.android.view.issue

import android.view.View
import android.widget.TextView

interface ReloadUIBinding {
    val descriptionView: TextView
    val action: View
}

/*
 * Exposes a preview page's size and views so PreviewHolder can delegate to a PreviewUI.
 */
package ru.syneren.library.view.android.view.library.previews

import android.widget.ImageView
import android.widget.ProgressBar

import ru.syneren.library.view.android.view.issue.PreviewSize

internal interface PreviewUIBinding {
    val previewSize: PreviewSize
    val previewImage: ImageView
    val previewLoader: ProgressBar
}

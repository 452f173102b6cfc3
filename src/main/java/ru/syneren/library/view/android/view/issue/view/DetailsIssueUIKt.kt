/*
 * Derives the details preview size from the screen width and the orientation ratio.
 */
package ru.syneren.library.view.android.view.issue.view

import android.content.Context

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip

import ru.syneren.library.view.android.applyRatio
import ru.syneren.library.view.android.view.issue.PreviewSize

fun AnkoContext<*>.detailsPreviewSize(): PreviewSize = ctx.detailsPreviewSize()

fun Context.detailsPreviewSize(): PreviewSize {
    val previewRatio = previewRatio()
    // Subtracts dip(64) of margin. For example, 1080 px at density 3 gives 1080 - 192 = 888 px.
    // The height then comes from applyRatio with that width.
    val width = resources.displayMetrics.widthPixels - dip(64)
    val height = width.applyRatio(previewRatio)
    return PreviewSize(width, height)
}

const val DETAILS_ALPHA_ANIMATION_DURATION = 600L

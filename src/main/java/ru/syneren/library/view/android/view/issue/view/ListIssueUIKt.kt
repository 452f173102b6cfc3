/*
 * Computes list cell sizes from resources and the display width. listPreviewSize divides the
 * screen width, less the outer horizontal margins, by columnCount, then removes the card margin
 * and elevation offset from both sides and derives the height with previewRatio. The AnkoContext
 * overloads delegate to the Context versions. listIssueMargin and listFooterHeight sum the dimens
 * that ListIssueUI applies around and below the preview.
 */
@file:JvmName("ListIssueUIKt")

package ru.syneren.library.view.android.view.issue.view

import android.content.Context
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.applyRatio
import ru.syneren.library.view.android.view.issue.PreviewSize

fun AnkoContext<*>.listPreviewSize() = ctx.listPreviewSize()

fun Context.listPreviewSize(): PreviewSize {
    val elevationOffset = dimen(R.dimen.listElevationOffset)
    val columnCount = resources.getInteger(R.integer.columnCount)
    // Integer division: a 1080 px screen with 16 px margins and 2 columns gives (1080 - 32) / 2 =
    // 524. A columnCount of 0 throws ArithmeticException.
    val originWidth = ((resources.displayMetrics.widthPixels - 2 * dimen(R.dimen.archiveHorizontalMargin)) / columnCount)

    val ratio = previewRatio()

    // For example, 524 - 8 * 2 - 4 * 2 = 500 px of preview width.
    val width = originWidth - dimen(R.dimen.listIssueMargin) * 2 - elevationOffset * 2
    val height = width.applyRatio(ratio)
    return PreviewSize(width, height)
}

fun AnkoContext<*>.listIssueMargin(): Int {
    return ctx.listIssueMargin()
}

/**
 * Offset on one side of a card: the elevation offset plus the card margin.
 */
fun Context.listIssueMargin() = dimen(R.dimen.listElevationOffset) + dimen(R.dimen.listIssueMargin)
fun AnkoContext<*>.listFooterHeight(): Int = ctx.listFooterHeight()
fun Context.listFooterHeight(): Int {
    return dimen(R.dimen.archiveTitleHeight) +
            dimen(R.dimen.archiveActionTopMargin) +
            dimen(R.dimen.actionHeight) +
            dimen(R.dimen.archiveActionBottomMargin)
}

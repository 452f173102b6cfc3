/*
 * Contract for an issue details screen: a preview pager with a dots indicator and low-quality and
 * animating image views inside a nested scroll view, plus a footer. Callers open it with an
 * animation that starts from a regular preview view, which may be null. They also close it and
 * register a callback that receives an isFull flag.
 */
package ru.syneren.library.view.android.view.issue.view

import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView

import ru.syneren.library.view.android.view.PagerDotsIndicatorView
import ru.syneren.library.view.android.view.library.previews.DisablableViewPager

interface DetailsIssueUIBinding {
    val previewsRoot: View
    val whiteBackground: View
    val lowQualityPreview: ImageView
    val animateImageView: ImageView
    val scrollView: NestedScrollView
    val previewsPager: DisablableViewPager
    val footer: View
    val previewsPagerDots: PagerDotsIndicatorView
    val previewPageWidth: Float

    fun animateOpen(
            regularPreviewView: ImageView?,
            showSubscribe: Boolean
    )

    fun animateClose()
    fun onOpenChange(onOpenChange: (isFull: Boolean) -> Unit)
}

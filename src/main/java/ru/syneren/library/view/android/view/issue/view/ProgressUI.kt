/*
 * Builds a square circular progress indicator: a background shape, a progress bar drawn with a
 * circular drawable, and a pause icon, stacked in one frame. The bar is kept in bar so owners can
 * drive it through ProgressUIBinding, but only after createView has run.
 */
package ru.syneren.library.view.android.view.issue.view

import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.view
import ru.syneren.library.view.android.R

class ProgressUI<TBinding> : AnkoComponent<TBinding>, ProgressUIBinding {
    /**
     * Assigned only inside createView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var bar: ProgressBar
    override fun createView(ui: AnkoContext<out TBinding>): FrameLayout = with(ui) {
        frameLayout {

            view {
                backgroundResource = R.drawable.progress_background
            }.lparams(
                    dimen(R.dimen.actionHeight),
                    dimen(R.dimen.actionHeight)
            )
            // Added after the background, so the frame draws it on top; the range 0..100 lets a
            // percentage be set as progress directly.
            this@ProgressUI.bar = horizontalProgressBar {
                progress = 0
                max = 100
                progressDrawable = ContextCompat
                        .getDrawable(context, R.drawable.circular_progress_bar)
                // rotated so that the circular progress starts at the top
                rotation = -90f
                // Scaling enlarges the drawn ring without changing its actionHeight layout box.
                scaleX = 1.12f
                scaleY = 1.12f
            }.lparams(
                    dimen(R.dimen.actionHeight),
                    dimen(R.dimen.actionHeight)
            )
            // Added last, so the pause icon sits above the ring.
            imageView(R.drawable.ic_pause) {
                scaleType = ImageView.ScaleType.CENTER_CROP
                scaleX = 1.2f
                scaleY = 1.2f
            }.lparams(
                    dimen(R.dimen.actionHeight),
                    dimen(R.dimen.actionHeight)
            )
        }
    }
}

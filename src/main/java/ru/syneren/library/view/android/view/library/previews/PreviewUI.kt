/*
 * Builds a page holding one preview: an image sized to the details preview size, with a hidden 50
 * dp progress bar centered over it. createView fills the three binding properties as it builds, so
 * they can be read only after it has run. PreviewHolder reads them through PreviewUIBinding.
 */
package ru.syneren.library.view.android.view.library.previews

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar

import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.issue.PreviewSize
import ru.syneren.library.view.android.view.issue.view.detailsPreviewSize

internal class PreviewUI : PreviewUIBinding, AnkoComponent<Context> {

    override lateinit var previewSize: PreviewSize

    override lateinit var previewImage: ImageView

    override lateinit var previewLoader: ProgressBar

    override fun createView(ui: AnkoContext<Context>): FrameLayout {
        // previewSize is set first because the image's layout params below read its width and
        // height.
        previewSize = ui.detailsPreviewSize()
        return ui.frameLayout {
            previewImage = imageView {
                // The 1 px padding leaves the corner background visible as a thin edge around the
                // stretched image.
                padding = 1
                scaleType = ImageView.ScaleType.FIT_XY
                backgroundResource = R.drawable.corner
            }.lparams {
                horizontalMargin = dimen(R.dimen.previewHorizontalMargin)
                width = previewSize.width
                height = previewSize.height
            }
            previewLoader = progressBar {
                // Hidden by default; PreviewHolder shows it only while a non-first preview loads.
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER
                width = dip(50)
                height = dip(50)
            }
        }
    }
}

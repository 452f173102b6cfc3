/*
 * Builds a full-width banner frame holding one image view sized by bannerSize. bannerSize picks a
 * ratio from the isTab boolean resource and the current orientation, then derives the height from
 * the display width through applyRatio. The frame and the image get the same fixed pixel size, so
 * the image fills the frame exactly.
 */
package ru.syneren.library.view.android.view.library.banner

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.applyRatio

@SuppressLint("ViewConstructor")
class BannerView(
    context: Context
) : FrameLayout(context){

    val imageView: ImageView

    init {
        val bannerSize = bannerSize(context)
        layoutParams = ViewGroup.LayoutParams(
                bannerSize.width,
                bannerSize.height
        )
        imageView = ImageView(context).apply {
            // FIT_XY stretches the bitmap to both dimensions and ignores its own aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = ViewGroup.LayoutParams(
                    bannerSize.width,
                    bannerSize.height
            )
        }
        addView(imageView)
    }
}

fun bannerSize(context: Context): ViewSize {
    val ratio = if (context.resources.getBoolean(R.bool.isTab)) {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LAND_TAB_BANNER_RATIO
        } else {
            PORT_TAP_BANNER_RATIO
        }
    } else {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LAND_PHONE_BANNER_RATIO
        } else {
            PORT_PHONE_BANNER_RATIO
        }
    }
    // The width is the whole display width in pixels, read when the size is computed.
    val width = context.resources.displayMetrics.widthPixels
    val height = width.applyRatio(ratio)
    return ViewSize(
            width,
            height
    )
}

/**
 * The phone ratios are equal in both orientations; tablets use a smaller ratio in landscape than
 * in portrait.
 */
private const val PORT_PHONE_BANNER_RATIO = 0.43156199677938806
private const val LAND_PHONE_BANNER_RATIO = 0.43156199677938806
private const val PORT_TAP_BANNER_RATIO = 0.4296875
private const val LAND_TAB_BANNER_RATIO = 0.322265625

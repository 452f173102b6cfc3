/*
 * Dot indicator for the banner pager. Each dot is a small square view with a fixed size and
 * margins, drawn at reduced scale and opacity. select and unselect animate the dot at a given
 * index over 200 ms, either to full size and opacity or back to the default. Circular positions
 * are enabled on the base indicator when it is built.
 */
package ru.syneren.library.view.android.view.library.banner

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.PagerDotsIndicatorView

class BannersPagerDotsIndicatorView(
    context: Context
) : PagerDotsIndicatorView(context) {

    private val side = context.resources.getDimensionPixelSize(R.dimen.bannersPagerIndicatorSide)
    private val margin = context.resources.getDimensionPixelSize(R.dimen.bannersPagerIndicatorMargin)

    override fun createDotView(): View {
        val layoutParams = LinearLayout.LayoutParams(
                side,
                side
        ).apply {
            // Equal left and right margins leave twice the margin between neighbouring dots.
            rightMargin = margin
            leftMargin = margin
        }
        return View(context).apply {
            this.layoutParams = layoutParams
            setBackgroundResource(R.drawable.banners_indicator_item)
            scaleX = defaultScape
            scaleY = defaultScape
            alpha = defaultAlpha
        }
    }

    override fun select(position: Int) {
        // getChildAt returns null for an index out of range, so no dot is animated then.
        getChildAt(position)?.animate()
                ?.scaleX(
                        selectedScale
                )
                ?.scaleY(
                        selectedScale
                )
                ?.alpha(
                        selectedAlpha
                )
                ?.setDuration(
                        animationDuration
                )
                ?.start()
    }

    override fun unselect(position: Int) {
        getChildAt(position)?.animate()
                ?.scaleX(
                        defaultScape
                )
                ?.scaleY(
                        defaultScape
                )
                ?.alpha(
                        defaultAlpha
                )?.setDuration(
                        animationDuration
                )?.start()
    }

    init {
        setCircularPositionEnabled(true)
    }

    companion object {

        /**
         * Unselected dots are drawn at 70% size and 50% opacity; selected ones at full size and
         * opacity.
         */
        private const val defaultScape = 0.7f
        private const val selectedScale = 1f
        private const val defaultAlpha = 0.5f
        private const val selectedAlpha = 1f
        private const val animationDuration = 200L

    }

}

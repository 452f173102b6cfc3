package ru.syneren.library.view.android.view.library.banner

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * The banners row: a pager of banners with its dots indicator over the bottom edge. The pager
 * height is set by BannersHolder from the banner size.
 */
class BannersUI : BannersUIBinding, AnkoComponent<Context> {

    override lateinit var bannersPager: BannersViewPager
    override lateinit var bannersIndicator: BannersPagerDotsIndicatorView

    override fun createView(ui: AnkoContext<Context>): FrameLayout = with(ui) {
        frameLayout {
            bannersPager = ankoView({ BannersViewPager(it) }, 0) {}
                    .lparams(width = matchParent, height = wrapContent)
            bannersIndicator = ankoView({ BannersPagerDotsIndicatorView(it) }, 0) {}
                    .lparams(width = wrapContent, height = wrapContent, gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM) {
                        bottomMargin = dip(10)
                    }
        }
    }
}

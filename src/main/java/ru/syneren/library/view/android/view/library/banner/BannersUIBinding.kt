package ru.syneren.library.view.android.view.library.banner

/**
 * Views of the banners row that BannersHolder drives.
 */
interface BannersUIBinding {
    val bannersPager: BannersViewPager
    val bannersIndicator: BannersPagerDotsIndicatorView
}

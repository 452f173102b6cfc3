/*
 * Receives the banner a user tapped; BannerViewHolder calls it from each page's click listener.
 */
package ru.syneren.library.view.android.view.library.banner

import ru.syneren.library.entity.Banner

interface BannerItemCallback {

    fun onBannerClick(banner: Banner)

}

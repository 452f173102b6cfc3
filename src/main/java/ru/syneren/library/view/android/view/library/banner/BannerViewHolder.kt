/*
 * Binds one Banner into a BannerView. It builds the image URL from the banner's id and magazine
 * id, loads it with Glide into the view's image, and routes taps on the whole page to the
 * callback.
 */
package ru.syneren.library.view.android.view.library.banner

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import ru.syneren.interactive.view.android.utils.isDestroyedCompat
import ru.syneren.library.entity.Banner
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer

class BannerViewHolder(
        val itemView: BannerView,
        private val activity: Activity,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val bannerItemCallback: BannerItemCallback
){

    private val ivImage = itemView.imageView

    fun bindData(banner: Banner){
        val bannerImageLink = resourceUrlsRenderer.banner(banner.id, banner.magazineId)
        // Glide throws for a destroyed activity, so loading is skipped then; the click listener is
        // still replaced.
        if (!activity.isDestroyedCompat()) {
            Glide.with(itemView.context)
                .load(bannerImageLink)
                .into(ivImage)
        }
        itemView.setOnClickListener {
            bannerItemCallback.onBannerClick(banner)
        }
    }

}

/*
 * Feeds a ViewPager with banner pages that repeat the data list loopsCount times, and reuses
 * BannerViewHolder instances through a pool. instantiateItem takes a pooled holder or builds one,
 * binds data[position % size] and attaches its view. destroyItem clears the image, detaches the
 * view and returns the holder to the pool, found through the view tag. Because getItemPosition
 * returns POSITION_NONE, setData makes the pager rebuild every page.
 */
package ru.syneren.library.view.android.view.library.banner

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import java.util.ArrayDeque
import ru.syneren.library.entity.Banner
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer

class BannersAdapter(
        private val activity: Activity,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val bannerItemCallback: BannerItemCallback
) : PagerAdapter(){

    private var data: List<Banner> = emptyList()
    private val pool = ArrayDeque<BannerViewHolder>()

    fun setData(data: List<Banner>){
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * With 3 banners the count is 3000; with zero or one banner it is a single page.
     */
    override fun getCount(): Int = if (data.size > 1)
        data.size * loopsCount
    else 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = pool.poll() ?: onCreateHolder()
        if (data.isNotEmpty()){
            val dataPosition = position % data.size
            val banner = data.getOrNull(dataPosition)
            if (banner != null){
                holder.bindData(banner)
            }
            container.addView(holder.itemView)
            return holder.itemView
        } else {
            // With no data the view is returned without being added to the container, so the page
            // shows nothing.
            return holder.itemView
        }
    }

    private fun onCreateHolder(): BannerViewHolder{
        val view = BannerView(activity)
        return BannerViewHolder(
            view,
            activity,
            resourceUrlsRenderer,
            bannerItemCallback
        ).also {
            // The tag links the view back to its holder so destroyItem can return it to the pool.
            view.tag = it
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val itemView = `object` as BannerView
        itemView.imageView.setImageDrawable(null)
        container.removeView(itemView)
        (itemView.tag as? BannerViewHolder)?.let {
            pool.add(it)
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    companion object {

        const val loopsCount = 1000

    }
}

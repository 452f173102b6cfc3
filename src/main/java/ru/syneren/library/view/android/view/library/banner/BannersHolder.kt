/*
 * RecyclerView holder that hosts an auto-advancing banner pager with a dot indicator; bannersPager
 * and bannersIndicator come from BannersUI by delegation. The init block sizes the pager to the
 * banner height and wires the adapter and the indicator. It then starts the ticker, which moves
 * one page forward with animation on each tick. Any touch on the pager stops the ticker.
 */
package ru.syneren.library.view.android.view.library.banner

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import ru.syneren.library.entity.Banner
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer

class BannersHolder(
        view: View,
        ui: BannersUI,
        activity: Activity,
        resourceUrlsRenderer: ResourceUrlsRenderer,
        bannerItemCallback: BannerItemCallback
) : RecyclerView.ViewHolder(view),
        BannersUIBinding by ui
{

    private var data: List<Banner> = emptyList()

    private val bannersAdapter = BannersAdapter(activity, resourceUrlsRenderer, bannerItemCallback)
    private val bannerAutoChanger = BannerAutoChanger{
        bannersPager.setCurrentItem(bannersPager.currentItem + 1, true)
    }

    init {

        bannersPager.setScrollDurationFactor(5.0)
        val bannerHeight = bannerSize(activity).height
        bannersPager.layoutParams.height = bannerHeight
        bannersPager.requestLayout()
        bannersPager.offscreenPageLimit = 1
        bannersPager.adapter = bannersAdapter
        bannersPager.setOnTouchListener { v, event ->
            bannerAutoChanger.stop()
            v.onTouchEvent(event)
            true
        }

        bannersIndicator.setViewPager(bannersPager)

        bannerAutoChanger.start()

    }

    fun bind(data: List<Banner>){
        // A two-item list is doubled to four pages, so [A,B] becomes [A,B,A,B], while the
        // indicator still gets the original count of two.
        val dataCopy = if (data.size == 2){
            data.toMutableList().also {
                it.addAll(data)
            }
        } else {
            data
        }
        bannersAdapter.setData(dataCopy)
        if (data != this.data){
            // Starting mid-range leaves room to swipe both ways; with 3 banners the pager jumps to
            // page 1500 of 3000.
            bannersPager.setCurrentItem(bannersAdapter.count / 2, false)
            bannersIndicator.updateDotsCount(data.size)
        }
        this.data = data
    }

}

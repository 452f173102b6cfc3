/*
 * Runs onTick every 3000 ms on the main thread: start posts a runnable that calls onTick and then
 * reposts itself, so ticks repeat until stop removes the pending runnable.
 */
package ru.syneren.library.view.android.view.library.banner

import android.os.Handler
import android.os.Looper

class BannerAutoChanger(
    private val onTick: () -> Unit
){

    private val bannersAutoChangingRunnable = Runnable {
        onTick()
        start()
    }

    private val bannerAutoChangeHandler = Handler(Looper.getMainLooper())

    /**
     * Calling start twice queues two chains of the same runnable and doubles the tick rate.
     */
    fun start() {
        bannerAutoChangeHandler.postDelayed(
            bannersAutoChangingRunnable,
            autoChangeDelay
        )
    }

    fun stop(){
        bannerAutoChangeHandler.removeCallbacks(bannersAutoChangingRunnable)
    }

    companion object {

        private var autoChangeDelay = 3000L

    }

}

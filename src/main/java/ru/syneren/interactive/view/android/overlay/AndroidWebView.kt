/*
 * Shows a web page as an overlay view inside a FrameLayout that hands placement and show/hide
 * animation to OverlayCore, which receives this view in init. display builds a
 * PublisherWebViewImpl sized to the overlay bounds for the current orientation, loads the resource
 * and keeps the screen on. clear undoes both and drops the web view. The gesture mask reads that
 * web view field, so the extra bit is reported only between display and clear.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import ru.syneren.browserview.PublisherWebView
import ru.syneren.browserview.PublisherWebViewImpl
import ru.syneren.interactive.overlay.impl.WebOverlay
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.web.NapWebView
import ru.syneren.interactive.view.overlay.web.WebPresenter
import ru.syneren.library.sources.resources.base.ApplicationInfo

@SuppressLint("ViewConstructor")
internal class AndroidWebView(private val presenter: WebPresenter<String>,
                              private val overlay: WebOverlay,
                              private val activity: Activity,
                              rootView: ViewGroup,
                              private val applicationInfo: ApplicationInfo) : FrameLayout(activity), AndroidOverlayView by OverlayCore(rootView), NapWebView<String>, GesturesManagerProvider {

    override val gesturesManager: GesturesManager

    private var webView: PublisherWebView? = null

    init {
        setView(this)

        // Gesture bits here depend on the overlay's userInteractionEnabled flag. The base class
        // ORs them with its click bits and reports nothing while this view has no parent.
        gesturesManager = object : GesturesManager(overlay, presenter, this){
            override val overlayReceiveMask: Int get() {
                var mask = 0
                if(overlay.userInteractionEnabled) {
                    mask = mask or 0x1000 or 0x2000 or 0x4000 or 0x8000 or 1 or 2
                    // extra gesture bit is only taken while a web view is shown
                    if(webView != null) {
                        mask = mask or 2048
                    }
                }
                return mask
            }
        }
    }

    override fun display(resource: String) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Both currentOrientation and the bounds for it must be set before display, or the !!
        // operators throw NullPointerException.
        val screenSize = applicationInfo.screenMetrics.size(overlay.currentOrientation!!)
        val bounds = overlay.bounds[overlay.currentOrientation!!]!!

        // True when the bounds exceed half the screen on either axis, e.g. bounds 600 wide on a
        // 1080 wide screen, since 540 < 600.
        val insetVertically = screenSize.width / 2 < bounds.width || screenSize.height / 2 < bounds.height
        val sidePaddings = context.dip(20)
        // True when less than 20 dp of screen is left beside the bounds on either axis. At density
        // 3 that is 60 px, so bounds 1040 wide on a 1080 wide screen qualify.
        val insetHorizontally = screenSize.width - bounds.width < sidePaddings || screenSize.height - bounds.height < sidePaddings

        webView = PublisherWebViewImpl(context, 0f, insetVertically, insetHorizontally, true).apply {
            view.layoutParams = FrameLayout.LayoutParams(bounds.width, bounds.height)
            // The background is set to white by this page-load action only when the overlay does
            // not use a transparent background.
            onPageLoadAction = Runnable {
                if (!this@AndroidWebView.overlay.useTransparentBackground) {
                    backgroundColor = Color.WHITE
                }
            }
        }
        webView!!.loadUrl(resource)
        // Web contents debugging is a process-wide setting whose API exists only from KitKat on,
        // hence the version check.
        if (applicationInfo.debug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        addView(webView!!.view)
    }

    override fun clear() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        removeAllViews()
        // Destroying and nulling the web view also removes the 2048 bit from the gesture mask.
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }
    }
}

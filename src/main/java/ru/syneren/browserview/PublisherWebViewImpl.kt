package ru.syneren.browserview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/**
 * PublisherWebView as a frame holding a WebView. The WebView is transparent, so the frame's
 * background shows through; [initialScale] is WebView's initial scale in percent (0 keeps the
 * default), the inset flags pad the page from the frame's edges by 20dp on that axis.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class PublisherWebViewImpl(context: Context,
                           initialScale: Float,
                           insetVertically: Boolean,
                           insetHorizontally: Boolean,
                           javaScriptEnabled: Boolean) : FrameLayout(context), PublisherWebView {

    private val webView = WebView(context)

    override val view: View get() = this
    override var onPageLoadAction: Runnable? = null

    init {
        val inset = (20 * resources.displayMetrics.density).toInt()
        setPadding(if (insetHorizontally) inset else 0, if (insetVertically) inset else 0,
            if (insetHorizontally) inset else 0, if (insetVertically) inset else 0)
        webView.setInitialScale(initialScale.toInt())
        webView.settings.javaScriptEnabled = javaScriptEnabled
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                onPageLoadAction?.run()
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun loadUrl(url: String?) {
        if (url != null) webView.loadUrl(url)
    }

    override fun destroy() {
        removeView(webView)
        webView.destroy()
    }
}

package ru.syneren.browserview

import android.view.View

/**
 * A web page shown inside the publisher's views: load a URL, run an action once the page is
 * loaded, and free the page when it is no longer shown.
 */
interface PublisherWebView {
    val view: View
    var onPageLoadAction: Runnable?

    fun loadUrl(url: String?)
    fun destroy()
}

/*
 * Holds the page address for a web screen. It adds a scheme when the address lacks one, pushes it
 * to the view and keeps a copy. Navigation buttons go to the view, while share and open-in-browser
 * go to the router with the stored address.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter

class WebsitePresenter : LifecyclePresenter<WebsiteView, WebsiteRouter>() {

    private var url: String? = null

    fun onUrlAvailable(urlSource: String) {
        var source = urlSource
        if (!urlSource.startsWith("http://", true) && !urlSource.startsWith("https://", true)) source = "http://$urlSource"
        view?.url = source
        url = source
    }

    fun onTitleChange(title: String) {
        view?.title = title
    }


    fun onShareClick() {
        // Share and open-in-browser do nothing until onUrlAvailable has stored an address.
        url?.let { router?.share(it) }
    }

    fun onForwardClick() {
        view?.goForward()
    }

    fun onBackwardClick() {
        view?.goBackward()
    }

    fun onReloadClick() {
        view?.reload()
    }

    fun onOpenInBrowserClick() {
        url?.let { router?.toBrowser(it) }
    }
}

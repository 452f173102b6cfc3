/*
 * Builds an in-app browser screen: a toolbar, a WebView above a fixed bottom bar, and five image
 * buttons. Button clicks and finished page loads go to a presenter taken from dependency
 * injection. The presenter drives the screen back through the title and url setters and the
 * navigation methods, while share and open-in-browser requests go on to the router passed to the
 * constructor. The webView field is assigned only inside createView, so the setters and navigation
 * methods may run only after createView.
 */
package ru.syneren.library.view.android.view.website

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.epub.view.LifecycleComponent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.coloredTitle
import ru.syneren.library.view.presenters.WebsitePresenter
import ru.syneren.library.view.presenters.WebsiteRouter
import ru.syneren.library.view.presenters.WebsiteView

/**
 * The class serves as both view and router for its presenter, but its router methods only relay to
 * the injected router.
 */
class WebsiteUI(private val router: WebsiteRouter) : LifecycleComponent<Context, WebsiteView, WebsiteRouter>(),
        WebsiteView,
        WebsiteRouter
{

    // Resolved lazily from the di container on first access, so clicks made after createView reach
    // the same instance.
    override val presenter: WebsitePresenter by di.instance()

    private lateinit var webView: WebView

    override var title: String = ""
        set(value) {
            (webView.context as AppCompatActivity).supportActionBar?.coloredTitle = value
            field = value
        }

    override var url: String = ""
        set(value) {
            // Loading starts before the field is stored, so assigning the same url again loads it
            // again.
            webView.loadUrl(value)
            field = value
        }

    override fun goForward() {
        webView.goForward()
    }

    override fun goBackward() {
        webView.goBack()
    }

    override fun reload() {
        webView.reload()
    }

    override fun share(url: String) {
        router.share(url)
    }

    override fun toBrowser(url: String) {
        router.toBrowser(url)
    }

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with (ui) {
        verticalLayout {

            // The toolbar takes the title's value at build time, which is the empty default unless
            // set earlier. Later titles arrive through the setter.
            publisherToolbar(homeIconResource = R.drawable.ic_back, title = title).lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))
            frameLayout {
                webView = webView {
                    webViewClient = object : WebViewClient() {
                        // Loading the link here and returning true keeps every followed link
                        // inside this WebView instead of handing it to another app.
                        override fun shouldOverrideUrlLoading(view: WebView, link: String): Boolean {
                            view.loadUrl(link)
                            return true
                        }

                        override fun onPageFinished(view: WebView?, link: String?) {
                            // The WebView's current url is passed to super instead of the link
                            // argument.
                            super.onPageFinished(view, this@webView.url)
                            // Reporting the page title lets the presenter set it back through the
                            // title setter. A null view or title skips the report.
                            view?.title?.let { presenter.onTitleChange(it) }
                        }
                    }

                }.lparams(width = matchParent, height = matchParent) {
                    // The margin equals the bar height, so the overlaid bottom bar does not hide
                    // the end of the page.
                    bottomMargin = dimen(R.dimen.browserBottomBarHeight)
                }
                verticalLayout {
                    // A one-pixel divider, since lparams sizes are in pixels.
                    view { backgroundResource = R.color.divider }.lparams(matchParent, 1)
                    linearLayout {
                        backgroundColor = Color.WHITE
                        imageView {
                            imageResource = R.drawable.ic_browser_back
                            setOnClickListener { presenter.onBackwardClick() }
                        }.lparams(width = dimen(R.dimen.browserImageSide), height = dimen(R.dimen.browserImageSide)) {
                            // Each of the five buttons has weight 1, so they share the bar's width
                            // equally.
                            weight = 1f
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        imageView {
                            imageResource = R.drawable.ic_browser_forward
                            setOnClickListener { presenter.onForwardClick() }
                        }.lparams(width = dimen(R.dimen.browserImageSide), height = dimen(R.dimen.browserImageSide)) {
                            weight = 1f
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        imageView {
                            imageResource = R.drawable.ic_browser_share
                            setOnClickListener { presenter.onShareClick() }
                        }.lparams(width = dimen(R.dimen.browserImageSide), height = dimen(R.dimen.browserImageSide)) {
                            weight = 1f
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        imageView {
                            imageResource = R.drawable.ic_browser_reload
                            setOnClickListener { presenter.onReloadClick() }
                        }.lparams(width = dimen(R.dimen.browserImageSide), height = dimen(R.dimen.browserImageSide)) {
                            weight = 1f
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        imageView {
                            imageResource = R.drawable.ic_browser_website
                            setOnClickListener { presenter.onOpenInBrowserClick() }
                        }.lparams(width = dimen(R.dimen.browserImageSide), height = dimen(R.dimen.browserImageSide)) {
                            weight = 1f
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }.lparams(width = matchParent, height = dimen(R.dimen.browserBottomBarHeight))
                }.lparams(width = matchParent, height = wrapContent) {
                    // Bottom gravity pins the bar inside the frame, over the WebView's bottom
                    // margin.
                    gravity = Gravity.BOTTOM
                }
            }.lparams(width = matchParent, height = matchParent)
        }
    }
}

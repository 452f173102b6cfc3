/*
 * Shows a web page whose address and title arrive as intent extras, handing the address to the
 * presenter of WebsiteUI. The router given to WebsiteUI lets it open the address in an external
 * browser or send it through a share chooser, and leaving the screen by finish also launches the
 * library screen.
 */
package ru.syneren.library.view.android.view.website

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import org.jetbrains.anko.setContentView
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.PublisherLifecycleActivity
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.presenters.WebsiteRouter
import ru.syneren.library.view.presenters.WebsiteView

class WebsiteActivity : PublisherLifecycleActivity<WebsiteView, WebsiteRouter>() {

    override val component = WebsiteUI(object : WebsiteRouter {
        override fun toBrowser(url: String) {
            startActivity(Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url)))
        }

        override fun share(url: String) {
            // Wrapping the send intent in a chooser shows a picker titled from shareDialogTitle
            // instead of going straight to a default app.
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, url),
                    resources.getString(R.string.shareDialogTitle)
            ))
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view is set first, so the UI is built before the presenter and title receive
        // values.
        component.setContentView(this)

        // Both extras are null if the activity was started without the extras that createIntent
        // adds.
        val sourceUrl = intent.getStringExtra(URL_KEY)
        val sourceTitle = intent.getStringExtra(TITLE_KEY)

        component.presenter.onUrlAvailable(sourceUrl)
        component.title = sourceTitle
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The Up button goes through finish, so it also opens the library screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Closing the website screen always leads back to the library screen
    override fun finish() {
        super.finish()
        startActivity(LibraryActivity.createIntent(false, this))
    }

    companion object {
        private val URL_KEY = "url_extra"
        private val TITLE_KEY = "title_extra"
        /**
         * The extra keys are private, so other screens must build this intent here to supply both
         * values.
         */
        fun createIntent(url: String, title: String, context: Context): Intent =
                Intent(context, WebsiteActivity::class.java)
                        .putExtra(URL_KEY, url)
                        .putExtra(TITLE_KEY, title)
    }

}

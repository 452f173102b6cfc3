/*
 * Opens links for shared code through the Activity held in activity. openSystem hands any URI to
 * an ACTION_VIEW intent. openHttp can first ask for confirmation in a dialog, then opens the link
 * either in BrowserActivity or in an outside viewer. The configuration flag
 * interactiveForceDefaultBrowser overrides the in-app choice, and errors from openHttp are logged
 * rather than thrown.
 */
package ru.syneren.library.android.sources.cloud.base

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import ru.syneren.library.android.ActivityHolder
import ru.syneren.library.android.R
import ru.syneren.library.android.sources.cloud.base.browser.BrowserActivity
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.log.KLogging

class AndroidLinksOpener(
        private val applicationConfigurationProvider: ApplicationConfigurationProvider
) : LinksOpener, ActivityHolder {

    companion object : KLogging()


    /**
     * Set by whoever holds the current Activity; while it is null, the startActivity calls are
     * skipped.
     */
    override var activity: Activity? = null

    /**
     * Keeps at most one confirm dialog open: a new request cancels the previous dialog before
     * showing its own.
     */
    private var confirmDialog: AlertDialog? = null

    override fun openSystem(url: String) {
        val localUri = Uri.parse(url).buildUpon().build()
        val intent = Intent(Intent.ACTION_VIEW, localUri)
        activity?.startActivity(intent)
    }

    override fun openHttp(url: String, openInApp: Boolean, requireNavigationConfirm: Boolean) {
        try {
            if (requireNavigationConfirm) {
                // The link opens only when the positive button is pressed; the negative button
                // just closes the dialog.
                showConfirmLinkDialog { openHttpLink(url, openInApp) }
            } else {
                openHttpLink(url, openInApp)
            }
        } catch (e: Throwable) {
            logger.error(e)
        }
    }

    private fun showConfirmLinkDialog(onConfirm: () -> Unit) {
        confirmDialog?.cancel()
        confirmDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.confirm)
                .setMessage(R.string.confirmDescription)
                .setPositiveButton(android.R.string.yes) { di: DialogInterface, _: Int ->
                    onConfirm()
                    di.cancel()
                }
                .setNegativeButton(android.R.string.no) { di: DialogInterface, _: Int ->
                    di.cancel()
                }
                .show()
    }

    private fun openHttpLink(url: String, openInApp: Boolean) {
        val interactiveForceDefaultBrowser = applicationConfigurationProvider.current().interactiveForceDefaultBrowser
        logger.info { "openHttpLink, url=$url, openInApp=$openInApp, interactiveForceDefaultBrowser=$interactiveForceDefaultBrowser" }
        // For example, openInApp=true with the flag false opens BrowserActivity with the address
        // in extra "url". openInApp=false, or the flag set to true, goes to ACTION_VIEW instead.
        if (openInApp && !interactiveForceDefaultBrowser) {
            val intent = Intent(activity, BrowserActivity::class.java).putExtra("url", url)
            activity?.startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity?.startActivity(intent)
        }
    }

}

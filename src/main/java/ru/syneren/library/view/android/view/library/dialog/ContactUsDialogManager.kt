/*
 * Builds a support email for the user, filled with app and device details and an attached debug
 * log file, then opens a system chooser so the user can pick an app to send it. show() gathers the
 * data, builds the intent and launches the chooser in one pass. If no installed app can take the
 * intent, a toast is shown instead.
 */
package ru.syneren.library.view.android.view.library.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.R
import ru.syneren.log.logCollectorsProvider
import ru.syneren.log.publisher.NapLogCollectorsProvider


class ContactUsDialogManager {

    fun show(context: Context, deviceId: Long?, applicationConfiguration: ApplicationConfiguration, applicationInfo: ApplicationInfo, uuid: String) {
        // The global provider must be a NapLogCollectorsProvider, because the cast fails for any
        // other type.
        val logCollectorsProvider = ru.syneren.log.logCollectorsProvider as NapLogCollectorsProvider
        // The file made here is what gets attached through EXTRA_STREAM below.
        val debugLogCollector = logCollectorsProvider.fileLogCollectorsFactory.makeFile()

        val build = "${Build.BRAND} ${Build.MODEL} ${Build.PRODUCT}"
        // The leading blank lines leave room for the user's message above the details. A null
        // deviceId prints as "undefined", giving for example "device: undefined, Android …".
        var body = "\n\n"
                .plus("app: ${applicationConfiguration.applicationId}, " +
                        "${applicationInfo.versionName} (${applicationInfo.versionCode})\n")
                .plus("device: ${deviceId ?: "undefined"}, ")
                .plus("Android ${applicationInfo.deviceType} ${Build.VERSION.RELEASE} ")
                .plus("$uuid, ")
                .plus("Model: $build")

        // The mailto data, built from contactUsEmail, fills in the recipient.
        val intent = Intent(Intent.ACTION_SENDTO).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, applicationInfo.applicationName)
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(debugLogCollector))
                .setData(Uri.parse("mailto:${applicationConfiguration.contactUsEmail}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            // Launching through a chooser lets the user pick the app, with the contactUs string as
            // its title.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.contactUs)))
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app can handle the chooser.
            Toast.makeText(context, context.getString(R.string.messengersNotInstalled), Toast.LENGTH_LONG).show()
        }

    }
}

/*
 * Builds the download service's start and suspend intent actions by prefixing the application's
 * package name to fixed suffixes.
 */
package ru.syneren.library.android.download

import ru.syneren.library.sources.resources.base.ApplicationInfo

class DownloadIntentActionsHolder(applicationInfo: ApplicationInfo) {
    val startDownloadingAction = applicationInfo.packageName + ".START_DOWNLOADING_ACTION"
    val suspendDownloadingAction = applicationInfo.packageName + ".SUSPEND_DOWNLOADING_ACTION"
}

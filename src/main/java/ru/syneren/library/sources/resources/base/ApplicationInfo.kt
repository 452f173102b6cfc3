/*
 * Bundles fixed facts about the app and device, deriving a few flags from the bundled product and
 * issue resources.
 */
package ru.syneren.library.sources.resources.base

import ru.syneren.interactive.bounds.ViewMetrics
import ru.syneren.library.entity.Product

class ApplicationInfo(
    applicationResourcesProvider: ApplicationResourcesProvider,
    isTab: Boolean,
    packageName: String,
    screenMetrics : ViewMetrics,
    debug: Boolean,
    versionName: String,
    versionCode: Int,
    applicationName: String,
    deviceScreenSizeInInches: Float
) {

    val isTab: Boolean = isTab
    val screenMetrics = screenMetrics
    val packageName: String = packageName
    val debug: Boolean = debug
    val versionName = versionName
    val versionCode = versionCode
    val applicationName = applicationName

    val deviceScreenSizeInInches = deviceScreenSizeInInches

    /**
     * True when any product is a subscription; ApplicationResourcesProvider types every product it
     * builds as SUBSCRIPTION, so this holds whenever its product list is non-empty.
     */
    val hasSubscriptions = applicationResourcesProvider.products.any { it.type ==
            Product.Type.SUBSCRIPTION }

    /**
     * True only when the provider parsed a single issue entry into an issue.
     */
    val isSingleIssue = applicationResourcesProvider.issue != null

    val deviceType = if (isTab) "tablet" else "smartphone"
}

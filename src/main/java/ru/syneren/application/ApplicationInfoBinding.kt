/*
 * Assembles the ApplicationInfo value from several sources: the ApplicationResourcesProvider in
 * Kodein, the LibraryModule's isTab flag, and the application context's package name, app_name
 * string and display metrics. Screen size is recorded twice, as orientation-independent
 * ViewMetrics and as a diagonal in inches. Version fields and the debug flag are fixed literals.
 */
package ru.syneren.application

import kotlin.math.pow
import kotlin.math.sqrt

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.interactive.bounds.ViewMetrics
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

internal class ApplicationInfoBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> ApplicationInfo {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ApplicationInfo {
        // Resolved before the constructor call because ApplicationInfo takes it as a field, so
        // this binding needs an untagged ApplicationResourcesProvider binding in the same
        // container.
        val resourcesProvider = (kodein as DKodeinAware).dkodein.Instance(ClassTypeToken(ApplicationResourcesProvider::class.java), null)
        return ApplicationInfo(
                applicationResourcesProvider = resourcesProvider,
                isTab = module.isTab,
                packageName = module.app.applicationContext.applicationInfo.packageName,
                screenMetrics = module.app.applicationContext.resources.displayMetrics.let {
                    // Longer side first and shorter second, so a 1080x1920 portrait screen and a
                    // 1920x1080 landscape screen both give ViewMetrics(1920, 1080).
                    ViewMetrics(
                            Math.max(it.widthPixels, it.heightPixels),
                            Math.min(it.widthPixels, it.heightPixels)
                    )
                },
                debug = false,
                versionName = "2.7",
                versionCode = 107,
                applicationName = module.app.applicationContext.getString(R.string.app_name),
                // screen diagonal in inches
                deviceScreenSizeInInches = module.app.applicationContext.resources.displayMetrics.let {
                    // Each side is its pixel count divided by densityDpi; for example, 1920 px at
                    // 480 dpi gives 4.0 inches, and 1080 px gives 2.25 inches.
                    val yInches = it.heightPixels.toDouble() / it.densityDpi
                    val xInches = it.widthPixels.toDouble() / it.densityDpi

                    // The diagonal is the hypotenuse of the two sides: 2.25 and 4.0 inches give
                    // sqrt(5.0625 + 16), about 4.59 inches.
                    sqrt(xInches.pow(2) + yInches.pow(2)).toFloat()
                }
        )
    }
}

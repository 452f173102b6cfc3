/*
 * Base activity that, on creation, starts the push registration service and may lock the screen
 * orientation based on configuration and device type. While resumed, it reports itself to an
 * injected display listener, and on pause it also asks the file log collectors factory to make a
 * file. Its three dependencies come from the Kodein container through property delegates and are
 * resolved when first used.
 */
package ru.syneren.library.view.android.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance
import ru.syneren.di.di
import ru.syneren.library.android.ActivityDisplayListener
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.push.RegistrationIntentService
import ru.syneren.log.logCollectorsProvider
import ru.syneren.log.publisher.NapLogCollectorsProvider

abstract class BaseActivity : AppCompatActivity() {

    private val applicationInfo: ApplicationInfo by di.Instance(ClassTypeToken(ApplicationInfo::class.java), null)
    private val applicationConfigurationProvider: ApplicationConfigurationProvider by di.Instance(ClassTypeToken(ApplicationConfigurationProvider::class.java), null)
    private val activityDisplayListener: ActivityDisplayListener by di.Instance(ClassTypeToken(ActivityDisplayListener::class.java), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, including when the activity is recreated after a
        // configuration change.
        startService(Intent(this, RegistrationIntentService::class.java))

        forceOrientationIfNeeded()
    }

    override fun onResume() {
        super.onResume()

        val display = activityDisplayListener
        display.onActivityAppear(this)
    }

    override fun onPause() {
        super.onPause()
        // The listener is told the activity is gone before the log file is made.
        activityDisplayListener.onActivityDisappear()
        (logCollectorsProvider as NapLogCollectorsProvider).fileLogCollectorsFactory.makeFile()
    }

    private fun forceOrientationIfNeeded() {
        // The configuration is read on each onCreate, so a changed value only takes effect for
        // activities created afterwards.
        val configuration = applicationConfigurationProvider.current()
        // isTab is negated in the second check, so at most one of the two locks applies.
        if (configuration.forceLandscapeForTablet && applicationInfo.isTab)
            // USER_LANDSCAPE exists from API 18 and lets either landscape direction follow the
            // sensor and user setting; older versions get the fixed LANDSCAPE.
            requestedOrientation = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        if (configuration.forcePortraitForSmartphone && !applicationInfo.isTab)
            requestedOrientation = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}

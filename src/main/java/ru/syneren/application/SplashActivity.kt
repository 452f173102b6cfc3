/*
 * Routes the app on launch from a splash screen. It first hands a deep link whose scheme equals
 * the package name to the links handler. Then it either opens the single issue in interactive mode
 * or starts the library screen. In single-issue mode, a coroutine on the display context decides
 * whether opening is allowed: the cloud settings request decides when a network is available, and
 * a saved blocked flag decides when offline. finish() runs at the end of onCreate in both
 * branches, so the coroutine completes after the activity is already finishing.
 */
package ru.syneren.application

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.kodein.di.erased.instance

import ru.syneren.di.di
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.LibraryCoroutineContexts
import ru.syneren.library.android.AndroidApplicationNavigator
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.exceptions.UserBlockedException
import ru.syneren.library.sources.GetApplicationSettingsUseCase
import ru.syneren.library.sources.cloud.CloudGetApplicationSettingsUseCase
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.log.KLogging
import ru.syneren.napint.LinkUrlParser

class SplashActivity : BaseActivity() {
    companion object : KLogging()

    private val applicationInfo by di.instance<ApplicationInfo>()
    internal val applicationResourcesProvider by di.instance<ApplicationResourcesProvider>()
    internal val applicationNavigator by di.instance<ApplicationNavigator>()
    internal val cloudGetApplicationSettingsUseCase by di.instance<CloudGetApplicationSettingsUseCase>()
    private val napintLinksHandler by di.instance<NapintLinksHandler>()
    private val linkUrlParser by di.instance<LinkUrlParser>()
    private val libraryCoroutineContexts by di.instance<LibraryCoroutineContexts>()

    /**
     * These initializers read libraryCoroutineContexts during construction, so the DI lookup
     * happens before onCreate.
     */
    private val displayContext = libraryCoroutineContexts.displayContext
    internal val ioContext = libraryCoroutineContexts.ioContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        with(intent) {
            // Intents with any other scheme, or with no data string, skip link handling and go
            // straight to routing.
            if (scheme == packageName) {
                if (intent.dataString != null) {
                    val url = linkUrlParser.parse(intent.dataString!!)
                    napintLinksHandler.handle(url)
                }
            }
        }

        logger.info { "scheme parsed" }

        if (applicationInfo.isSingleIssue) {
            GlobalScope.launch(displayContext) {
                val canOpen = if (isNetworkAvailable()) {
                    // The async has its own SupervisorJob, so it is not a child of the outer
                    // launch, and every exception is caught inside it.
                    GlobalScope.async(ioContext + SupervisorJob()) {
                        // Only a blocked user prevents opening; other failures are ignored
                        try {
                            cloudGetApplicationSettingsUseCase.execute(
                                    GetApplicationSettingsUseCase.Params(null),
                                    this
                            ).await()
                            return@async true
                        } catch (userBlockedException: UserBlockedException) {
                            // Persisting the flag lets offline launches, which read it in the else
                            // branch below, keep refusing a user the server once blocked.
                            SavedInfo.put(FN.IS_BLOCKED, true)
                            return@async false
                        } catch (exception: Exception) {
                            return@async true
                        }
                    }.await()
                } else {
                    // The shown code only ever writes true, so once set the flag blocks every
                    // offline launch.
                    !SavedInfo.getBoolean(FN.IS_BLOCKED)
                }

                if (canOpen) {
                    (applicationNavigator as AndroidApplicationNavigator).activity = this@SplashActivity
                    // The !! throws if single-issue mode has no issue.
                    applicationNavigator.toInteractive(applicationResourcesProvider.issue!!)
                    (applicationNavigator as AndroidApplicationNavigator).activity = null
                }
            }
        } else {

            // Without single-issue mode, launch goes straight to the library with no transition
            // animation.
            startActivity(Intent(this, LibraryActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
            logger.info { "activity started" }
        }
        finish()
    }

    /**
     * Returns false when there is no active network, for example in airplane mode, and also when
     * one exists but is not connected.
     */
    internal fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected)
    }
}

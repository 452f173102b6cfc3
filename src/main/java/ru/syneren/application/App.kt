/*
 * Starts the application: setup is skipped in the ":Metrica" process and in the LeakCanary
 * analyzer process, and otherwise runs in a fixed order. First logging is set up, the bundled JSON
 * files are read and analytics is initialized. Then coroutine dispatchers are built and passed
 * into Kodein modules, which are combined into the global di container. Only after di is assigned
 * are objects resolved from it for the database, bookmarks and saved-info setup. Cookies,
 * Crashlytics, the VK and Facebook SDKs and benchmarking are set up last.
 */
package ru.syneren.application

import android.app.ActivityManager
import android.content.Context
import android.support.multidex.MultiDexApplication
import com.chibatching.kotpref.Kotpref
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.squareup.leakcanary.LeakCanary
import com.vk.sdk.VKSdk
import io.fabric.sdk.android.Fabric
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executor
import java.util.concurrent.TimeoutException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.newSingleThreadContext
import org.kodein.di.Kodein
import org.kodein.di.erased.bind
import org.kodein.di.erased.instance
import org.kodein.di.erased.singleton
import ru.syneren.di.di
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.epub.view.text.SystemFontsProvider
import ru.syneren.library.TimeManager
import ru.syneren.library.android.sources.local.db.bookmarks.BookmarksSQLiteHelper
import ru.syneren.library.android.sources.local.db.library.LibraryDatabaseOpenHelper
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider
import ru.syneren.log.logCollectorsProvider
import ru.syneren.log.publisher.BenchmarkIn
import ru.syneren.log.publisher.createNapLoggerFactory
import ru.syneren.napint.json.gson.GsonJsonBridge
import ru.syneren.statistics.IssueFilterStatistic
import ru.syneren.statistics.IssueStatistic
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.MenuStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic
import ru.syneren.statistics.android.StatisticsDependencies

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // In the ":Metrica" process the whole setup is skipped, so di is never assigned there. If
        // no running process matches this pid, currentProcessName returns "", which does not
        // match, and the full setup runs.
        if (currentProcessName().endsWith(":Metrica")) return

        val context: Context = this
        // The LeakCanary heap analyzer runs in its own process, which needs none of the app setup,
        // so startup stops before install.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)
        Kotpref.init(context)
        // Assigns the global logger factory, so it has to come before any logger is created,
        // including the one on the next line.
        logCollectorsProvider = createNapLoggerFactory(
                getString(R.string.app_name), "2.7",
                context, true)
        // simpleName is nullable, so a null falls back to an empty logger name.
        val logger = logCollectorsProvider.create(App::class.simpleName ?: "")

        val isTab = applicationContext.resources.getBoolean(R.bool.isTab)
        val jsonBridge = GsonJsonBridge(true)
        // This is the only required file: if readJson returns null, the !! throws and startup
        // crashes. The other files are optional, and their arrays may reach LibraryModule as null.
        val applicationConfiguration = readJson("applicationConfiguration.json", applicationContext, jsonBridge)!!.asJsonObject
        val publishers = readJson("publishers.json", applicationContext, jsonBridge)?.asJsonArray
        val magazines = readJson("magazines.json", applicationContext, jsonBridge)?.asJsonArray
        val publisherUsers = readJson("publisherUsers.json", applicationContext, jsonBridge)?.asJsonArray
        val products = readJson("products.json", applicationContext, jsonBridge)?.asJsonArray
        val issues = readJson("issues.json", applicationContext, jsonBridge)?.asJsonArray
        val articlesMeta = readJson("articlesMeta.json", applicationContext, jsonBridge)?.asJsonArray

        // The six results are destructured by position, so their order must match what init
        // returns. Each analytics key must be present in the configuration, or its !! throws.
        val (issueStatistic, issueFilterStatistic, menuStatistic, libraryStatistic, purchaseStatistic, transactionStatistic) = StatisticsDependencies.init(
                applicationConfiguration.get("yandex_analytics_key")!!.asString,
                applicationConfiguration.get("google_analytics_key")!!.asString,
                applicationConfiguration.get("flyer_analytics_key")!!.asString,
                applicationConfiguration.get("flurry_analytics_key")!!.asString,
                applicationConfiguration.get("firebase_analytics_key")!!.asString,
                applicationConfiguration.get("facebook_analytics_key")!!.asString,
                this)

        val statisticsModule = Kodein.Module("statistics", init = StatisticsModule(issueStatistic, issueFilterStatistic,
                menuStatistic, libraryStatistic, purchaseStatistic, transactionStatistic))

        val main = Dispatchers.Main
        // Used below to give each of the four load queues its own single thread.
        val createSingleContext: (String) -> ExecutorCoroutineDispatcher = { name -> newSingleThreadContext(name) }
        // This one pool of ten threads is shared by the library module and the library
        // presentation module.
        val ioContext = newFixedThreadPoolContext(10, "io")
        val handleLinksContext = newSingleThreadContext("handle-links")
        val analyticsContext = newSingleThreadContext("analytics")
        // Runs notification callbacks on the main dispatcher
        val notifyExecutor = OnCreateNotifyExecutor(main)
        val downloadEmitContext = newSingleThreadContext("download-emit")
        val downloadWorkContext = newFixedThreadPoolContext(10, "download-work")
        logger.info { "executors init" }

        // Receives the raw JSON arrays and configuration read above, together with the dispatchers
        // just created.
        val libraryModule = Kodein.Module("library", init = LibraryModule(this@App, notifyExecutor, ioContext, downloadWorkContext,
                    main, handleLinksContext, analyticsContext,
                    isTab, jsonBridge, downloadEmitContext,
                    publishers, magazines, publisherUsers, products, issues, articlesMeta, applicationConfiguration))
        logger.info { "libraryModule init" }

        // Each queue runs on one thread, so the work sent to it runs one task at a time in
        // submission order. The fixed pools below run work in parallel: ten threads for content,
        // five for preview and five for interactive init.
        val loadCountingQueue: CoroutineContext = createSingleContext("load-counting-queue")
        val loadQueue: CoroutineContext = createSingleContext("load-queue")
        val loadContentQueue: CoroutineContext = createSingleContext("load-content-queue")
        val loadPreviewQueue: CoroutineContext = createSingleContext("load-preview-queue")
        val loadContentContext = newFixedThreadPoolContext(10, "load-content")
        val loadPreviewContext = newFixedThreadPoolContext(5, "load-preview")
        val interactiveInitContext = newFixedThreadPoolContext(5, "interactive-init")
        val interactiveModule = Kodein.Module("interactive", init = InteractiveModule(this@App, loadCountingQueue, loadQueue,
                    loadContentQueue, loadPreviewQueue, loadContentContext,
                    loadPreviewContext, interactiveInitContext))
        logger.info { "interactiveModule init" }

        val libraryPresentationModule = Kodein.Module("libraryPresentation", init = AppLibraryPresentationModule(main, ioContext))
        logger.info { "libraryPresentationModule init" }

        // Assigns the global container. DiModuleSetup is invoked on the builder to install the
        // four modules, and Context is then bound to this App instance.
        di = Kodein {
            DiModuleSetup(this@App, libraryModule, libraryPresentationModule, interactiveModule, statisticsModule)(this)
            bind<Context>() with instance(this@App)
        }
        logger.info { "di init" }
        // These delegated properties are resolved from di when first read, so they only work
        // because di was assigned above.
        val applicationResourcesProvider: ApplicationResourcesProvider by di.instance()
        val timeManager: TimeManager by di.instance()
        val currentApplicationConfiguration: ApplicationConfiguration by di.instance()
        val applicationInfo: ApplicationInfo by di.instance()
        // The library database needs the resources provider and time manager from di, so it cannot
        // be initialized before the container exists.
        LibraryDatabaseOpenHelper.init(applicationContext, packageName, applicationResourcesProvider, timeManager)
        logger.info { "database init" }
        BookmarksSQLiteHelper.init(applicationContext)
        logger.info { "bookmarks init" }
        SavedInfo.init("2.0", applicationContext)
        logger.info { "savedInfo init" }

        val cookieManager = CookieManager()
        // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that sent
        // them. Setting it as the default cookie handler applies it to the whole process.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        CookieHandler.setDefault(cookieManager)

        // A TimeoutException from Crashlytics is only logged and startup goes on. Any other
        // exception still propagates out of onCreate.
        try {
            Fabric.with(this, Crashlytics())
        } catch (e: TimeoutException) {
            logger.error("Crashlytics throws TimeoutException")
        }
        logger.info { "Fabric init" }

        // A vkSdkId of 0 leaves the VK SDK uninitialized. Any other value is passed together with
        // the "5.21" version string.
        if (currentApplicationConfiguration.vkSdkId != 0) {
            VKSdk.customInitialize(applicationContext, currentApplicationConfiguration.vkSdkId, "5.21")
        }
        logger.info { "vk init" }

        // A blank Facebook id skips both setting the application id and activating app events.
        if (!currentApplicationConfiguration.facebookSdkId.isBlank()) {
            FacebookSdk.setApplicationId(currentApplicationConfiguration.facebookSdkId)
            AppEventsLogger.activateApp(this)
        }
        logger.info { "facebook init" }

        // Benchmarking is configured from the debug flag of the ApplicationInfo resolved from di.
        BenchmarkIn.init(applicationInfo.debug)
        logger.info { "benchmark init" }
    }

    /**
     * Finds the current process by comparing this pid against each running app process and takes
     * the first match. It returns an empty string when none matches.
     */
    private fun currentProcessName(): String {
        var processName = ""
        val pid = android.os.Process.myPid()
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName
                break
            }
        }
        return processName
    }

}

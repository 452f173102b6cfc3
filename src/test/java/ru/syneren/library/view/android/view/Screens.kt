package ru.syneren.library.view.android.view

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import org.kodein.di.direct
import kotlinx.coroutines.GlobalScope
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import ru.syneren.di.di
import ru.syneren.library.OrientationManager
import ru.syneren.library.sources.GetLibraryUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.testing.allViews
import ru.syneren.testing.settle

/** Starts the activity as the system does (create, start, resume, visible) and lets its first loads post. */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get().also { settle(500) }

/** The texts of the shown text views under [view], in layout order. */
fun visibleTexts(view: View): List<String> = allViews(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

fun texts(activity: Activity) = visibleTexts(activity.window.decorView)

/** Taps the shown view with [text] as a finger would: the nearest view that takes clicks gets it. */
fun tap(activity: Activity, text: String) {
    var view: View? = allViews(activity.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    checkNotNull(view) { "nothing takes a tap on $text" }.performClick()
}

/** The link with the app's activity whose manifest filter takes it, as the system chooses it; null if none does. */
fun linkIntent(uri: String): Intent? {
    val context = RuntimeEnvironment.getApplication()
    val link = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
    val target = context.packageManager.resolveActivity(link, 0)?.activityInfo ?: return null
    return link.setClassName(target.packageName, target.name)
}

/** Runs each start of the app's own services, as the system would, with the intent it gave. */
@Suppress("UNCHECKED_CAST")
fun runStartedServices(): Int {
    var count = 0
    while (true) {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return count
        val name = intent.component?.className ?: continue // another app's service
        Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, ++count)
    }
}

fun isStored(issueId: Long): Boolean {
    val issue = di.direct.instance<IssuesDao>().byId(issueId) ?: return false
    return di.direct.instance<IssueStorageStatesDao>().byIssue(issue).isStorage
}

/** The mounted external storage with free room that a phone has and Robolectric's lacks until the host gives it. */
fun mountStorage() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
}

/** Downloads an issue of the loaded library the way the app does: Downloader, its launcher, DownloadService. */
fun storeIssue(issueId: Long) {
    mountStorage()
    di.direct.instance<Downloader>().launchStartIssueDownload(issueId)
    settle { runStartedServices() > 0 }
    check(settle(30000) { isStored(issueId) }) { "issue $issueId not stored" }
}

/** Loads the library from the server as the library screen does, which stores it; true once it is done. */
fun loadLibrary(): Boolean {
    val load = di.direct.instance<CloudGetLibraryUseCase>().execute(
        GetLibraryUseCase.Params(di.direct.instance<OrientationManager>().orientation(), null), GlobalScope)
    return settle { load.isCompleted }
}

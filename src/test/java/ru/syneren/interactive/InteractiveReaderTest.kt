package ru.syneren.interactive

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertTrue
import kotlinx.coroutines.GlobalScope
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.syneren.di.di
import ru.syneren.interactive.view.android.InteractiveActivity
import ru.syneren.library.android.download.DownloadService
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.OrientationManager
import ru.syneren.library.sources.GetLibraryUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InteractiveReaderTest {

    @get:Rule val serverRule = ServerRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun downloadedIssueOpensOnItsFirstArticlePageWithOverlays() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val issuesDao = di.direct.instance<IssuesDao>()
        val library = di.direct.instance<CloudGetLibraryUseCase>()
            .execute(GetLibraryUseCase.Params(di.direct.instance<OrientationManager>().orientation(), null), GlobalScope)
        assertTrue(settle(15000) { library.isCompleted })
        library.getCompletionExceptionOrNull()?.let { throw it }
        di.direct.instance<Downloader>().launchStartIssueDownload(101)
        settle(2000) { false }
        val service = shadowOf(app).nextStartedService
        println("SERVICE $service")
        Robolectric.buildService(DownloadService::class.java, service).create().startCommand(0, 1)
        val storageStates = di.direct.instance<IssueStorageStatesDao>()
        assertTrue(settle(20000) { storageStates.byIssue(issuesDao.byId(101)!!).isStorage })
        val folio = File(di.direct.instance<NapResourcesManager>().napintFilePath(10101, 101, false))
        println("FOLIO ${folio.readText()}")
        folio.writeText(folio.readText().replace("<assets>", javaClass.getResource("/interactive/overlays.xml")!!.readText() + "<assets>"))

        // the screen in front (the library) is the one the navigator starts the reader from
        val front = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        di.direct.instance<ru.syneren.library.android.ActivityDisplayListener>().onActivityAppear(front)
        di.direct.instance<IssuesOpener>().open(101, animated = false)
        settle(3000) { shadowOf(front).peekNextStartedActivity() != null }
        val opened = shadowOf(front).nextStartedActivity
        println("OPENED $opened ${opened?.extras?.keySet()}")
        val activity = Robolectric.buildActivity(InteractiveActivity::class.java, opened).setup().get()
        settle(10000) { false }
        println(describe(activity.window.decorView, ""))
    }

    private fun describe(view: View, indent: String): String = buildString {
        append(indent).append(view.javaClass.simpleName).append(' ').append(view.width).append('x').append(view.height)
            .append(" vis=").append(view.visibility).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) append(describe(view.getChildAt(i), "$indent  "))
    }
}

/*
 * Runs LibraryActivity against the server held by ServerRule and checks which issues it lists. It
 * also checks that a library loaded earlier still shows once the server stops. Tapping the
 * download button must carry issue 101 through DownloadService until its two articles are stored,
 * unpacked and marked readable. A final test starts DownloadService by itself and reports progress
 * for an issue id the database lacks, with uncaught exceptions collected in place of the default
 * handler. Downloader, the DAOs and NapResourcesManager are taken from the di container to observe
 * what the screen did.
 */
package ru.syneren.library.view.android.view.library

import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.syneren.di.di
import ru.syneren.library.android.download.DownloadService
import ru.syneren.library.download.ArticleDownloadListener
import ru.syneren.library.download.Downloader
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.view.android.view.isStored
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.loadLibrary
import ru.syneren.library.view.android.view.mountStorage
import ru.syneren.library.view.android.view.runStartedServices
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import java.io.File

/** The library screen: issues from the server, from what was stored when the server is down, and a download. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class LibraryActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun showsThePublishedIssuesOfTheServer() {
        val activity = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, March" in texts(activity) })
        val shown = texts(activity)
        assertTrue("Harbour Life, April" in shown)
        assertTrue("Harbour Life, The Lighthouse" in shown)
        assertFalse("Harbour Life, May" in shown) // 104 is not published
    }

    @Test
    fun showsTheStoredLibraryWhenTheServerIsDown() {
        // a previous load from the server stores the library
        assertTrue(loadLibrary())
        // The server is stopped only after loadLibrary has succeeded, so only what that load kept
        // can fill the screen.
        serverRule.server.stop()

        val activity = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, March" in texts(activity) })
        assertTrue("Harbour Life, April" in texts(activity))
        // The unpublished issue stays out of the stored library as well.
        assertFalse("Harbour Life, May" in texts(activity))
    }

    @Test
    fun downloadsAFreeIssueThroughDownloadService() {
        // Storage is mounted before the screen starts, ahead of any download.
        mountStorage()
        val downloader = di.direct.instance<Downloader>()
        val articleStates = mutableListOf<IssueDownloadState>()
        // Each progress report records the downloader's state for that article at that moment, and
        // the list is checked after the issue is stored.
        downloader.addArticleDownloadListener(object : ArticleDownloadListener {
            override fun onDownloadFinish(issueId: Long, articleMetaId: Long) {}
            override fun onProgressChange(issueId: Long, articleMetaId: Long, progressInPercents: Int) {
                articleStates += downloader.getArticleDownloadState(issueId, articleMetaId)
            }
        })
        val activity = launch(LibraryActivity::class.java)
        assertTrue(settle { "Загрузить" in texts(activity) })
        tap(activity, "Загрузить") // the only free issue, 101

        // The tap only requests a service start, and runStartedServices is what runs it; the test
        // therefore first waits until a started service is pending.
        assertTrue(settle { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null })
        runStartedServices()
        // This wait is given 30000, far longer than the other waits in this test.
        assertTrue(settle(30000) { isStored(101) })

        // Issue 101 has two article metas, 10101 and 10102; sorting makes the check independent of
        // the order in which they are stored.
        assertEquals(listOf(10101L, 10102L), di.direct.instance<ArticlesMetaDao>().byIssueId(101).map { it.id }.sorted())
        // unzipped under filesDir/101/<article>, where the reader looks for the article's page list
        val resources = di.direct.instance<NapResourcesManager>()
        val filesDir = RuntimeEnvironment.getApplication().filesDir
        assertEquals(File(filesDir, "101/10101").path, resources.resourcesDirPath(10101, 101, false))
        // The napint file of each article must exist as a regular file at the path the manager
        // reports.
        assertTrue(File(resources.napintFilePath(10101, 101, false)).isFile)
        assertTrue(File(resources.napintFilePath(10102, 101, false)).isFile)
        // Once stored, the card offers "Читать" in place of "Загрузить".
        assertTrue(settle { "Читать" in texts(activity) })
        // an article that reports progress is downloading
        assertTrue(articleStates.isNotEmpty() && articleStates.all { it == IssueDownloadState.DOWNLOADING })
        // the progress notification's channel lets it show
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // getNotificationChannel returns null for an unknown id, so the "downloading" channel must
        // exist; IMPORTANCE_NONE would block its notifications.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel("downloading").importance)
    }

    @Test
    fun progressOfAnIssueGoneFromTheDatabaseDoesNotEndTheApp() {
        // Uncaught exceptions from any thread go into crashes instead of ending the run; the
        // previous handler is put back in finally so later tests keep it.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // The service is built, created and given a start command directly, with an empty
            // Intent and start id 1, before any progress is reported.
            Robolectric.buildService(DownloadService::class.java, Intent()).create().startCommand(0, 1)
            // Issue 999 has no row, and the test passes only if no uncaught exception reaches the
            // handler during the pause that follows.
            di.direct.instance<Downloader>().notificationsFactory.notifyProgressChanged(999, 50) // no issue 999
            settle(1000)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}

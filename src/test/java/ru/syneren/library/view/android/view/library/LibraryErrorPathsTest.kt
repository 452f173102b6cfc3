/*
 * Covers two failures. In the first, the library opens with the server stopped and nothing stored,
 * so a "Повторить" button shows; tapping it after a restart must load the issues. In the second, a
 * download of issue 102 without any purchase must end with one unsuccessful state change and leave
 * neither a stored issue nor its files. That download is launched through Downloader directly, and
 * the services it starts are run by hand.
 */
package ru.syneren.library.view.android.view.library

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syneren.di.di
import ru.syneren.library.download.Downloader
import ru.syneren.library.download.IssueDownloadListener
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.view.android.view.isStored
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.mountStorage
import ru.syneren.library.view.android.view.runStartedServices
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import java.io.File

/** What the library does when the server fails it: nothing stored yet, an issue not paid for. */
@RunWith(RobolectricTestRunner::class)
class LibraryErrorPathsTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun withTheServerDownAndNothingStoredTheRetryLoadsOnceItIsBack() {
        serverRule.server.stop()
        val activity = launch(LibraryActivity::class.java)
        assertTrue(settle { "Повторить" in texts(activity) })
        assertFalse("Harbour Life, April" in texts(activity))

        // The server is started again before the tap, so the retry can reach it.
        serverRule.server.start(8089)
        tap(activity, "Повторить")
        assertTrue(settle { "Harbour Life, April" in texts(activity) })
        // Once the issues are loaded, the retry button is gone.
        assertFalse("Повторить" in texts(activity))
    }

    @Test
    fun anIssueNotPaidForIsNotStored() {
        val library = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, April" in texts(library) })
        // Storage is mounted before the download is launched.
        mountStorage()
        val downloader = di.direct.instance<Downloader>()
        val finished = mutableListOf<Boolean>()
        downloader.addIssueDownloadListener(object : IssueDownloadListener {
            override fun onDownloadStateChange(issueId: Long, downloadState: IssueDownloadState, downloadedSuccessfully: Boolean) {
                // Only the end of issue 102's download is recorded, meaning a change back to NONE,
                // together with its success flag.
                if (issueId == 102L && downloadState == IssueDownloadState.NONE) finished += downloadedSuccessfully
            }

            override fun onProgressChange(issueId: Long, progressInPercents: Int) {}
        })

        downloader.launchStartIssueDownload(102) // product harbour.issue.102, no purchase
        // Started services are run until at least one has run.
        settle { runStartedServices() > 0 }
        assertTrue(settle(30000) { finished.isNotEmpty() })
        // Exactly one finish is recorded, and it failed.
        assertEquals(listOf(false), finished)
        assertFalse(isStored(102))
        // The article's Folio.xml must not have been written either.
        assertFalse(File(RuntimeEnvironment.getApplication().filesDir, "102/10201/Folio.xml").exists())
    }
}

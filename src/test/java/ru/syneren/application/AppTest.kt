/*
 * Checks under Robolectric that the app's global di container resolves one binding from each of
 * several modules.
 */
package ru.syneren.application

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.epub.epub.ChapterParser
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.view.presenters.LibraryPresenter
import ru.syneren.statistics.PurchaseStatistic

/**
 * Robolectric creates the manifest's Application before the test runs, so di is already filled
 * when the assertions read it.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun appBuildsOneContainerWithEveryModule() {
        // App.onCreate has run: one binding of each module resolves
        assertNotNull(di.direct.instance<Api>())
        // A missing binding makes instance throw, so a broken module fails the test at its own
        // line.
        assertNotNull(di.direct.instance<MediaManager>())
        assertNotNull(di.direct.instance<LibraryPresenter>())
        assertNotNull(di.direct.instance<PurchaseStatistic>())
        assertNotNull(di.direct.instance<ChapterParser>())
    }
}

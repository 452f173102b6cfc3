package ru.syneren.interactive

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.TextureView
import android.view.View
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ru.syneren.di.di
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.android.InteractiveActivity
import ru.syneren.interactive.view.android.R
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.android.article.AndroidArticleRootView
import ru.syneren.interactive.view.android.article.asset.AndroidArticleAssetView
import ru.syneren.interactive.view.android.issue.AndroidIssueView
import ru.syneren.interactive.view.android.overlay.AndroidAudioView
import ru.syneren.interactive.view.android.overlay.AndroidButtonView
import ru.syneren.interactive.view.android.overlay.AndroidHyperlinkView
import ru.syneren.interactive.view.android.overlay.AndroidImagePanView
import ru.syneren.interactive.view.android.overlay.AndroidVideoView
import ru.syneren.interactive.view.android.overlay.video.FullscreenVideoActivity
import ru.syneren.library.OrientationManager
import ru.syneren.library.Position
import ru.syneren.library.android.sources.cloud.base.browser.BrowserActivity
import ru.syneren.library.sources.GetLibraryUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.storeIssue
import ru.syneren.testing.ServerRule
import ru.syneren.testing.drag
import ru.syneren.testing.hasDarkPixels
import ru.syneren.testing.readBitmapFile
import ru.syneren.testing.settle
import ru.syneren.testing.touch
import ru.syneren.testing.views
import java.time.Duration

/** Free interactive issue 101, downloaded by the app and opened in its reader as the library opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteractiveReaderTest {

    @get:Rule val serverRule = ServerRule()

    private val savedPosition by lazy { di.direct.instance<IssueSavedPositionHolder>().position }

    @Test
    fun downloadedIssueOpensOnItsFirstArticlePageWithOverlays() {
        val reader = openIssue()
        val firstArticle = reader.all<AndroidArticleRootView>().first()
        // the first page of the first article is drawn from its PDF, and its overlays stand on it
        val firstPage = firstArticle.all<AndroidArticleAssetView>().first()
        val page = (firstPage.contentView.drawable as BitmapDrawable).bitmap
        // not a blank sheet: the page's colour, with its text in black
        assertEquals(0xFFE3F2FD.toInt(), page.getPixel(page.width - 2, page.height - 2))
        assertTrue(hasDarkPixels(page))
        assertEquals(2, firstArticle.all<AndroidHyperlinkView>().size)
        assertEquals(1, firstArticle.all<AndroidButtonView>().size)
        assertEquals(1, firstArticle.all<AndroidVideoView>().size)
        assertEquals(Position(0, 0), savedPosition[101])
    }

    @Test
    fun readerStartedWithoutAnIssueClosesWithAMessage() {
        val reader = Robolectric.buildActivity(InteractiveActivity::class.java).create().get()
        assertTrue(reader.isFinishing)
        assertEquals(reader.getString(R.string.error_open_issue_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapsOnOverlaysRunTheirCommandsAndLinks() {
        val reader = openIssue()
        val button = reader.all<AndroidButtonView>().single()
        assertEquals(192, (button.drawable as BitmapDrawable).bitmap.width)
        // click -> nextstate: the button goes down and shows its "down" asset; start film: the video plays
        tap(reader, button)
        assertEquals(256, (button.drawable as BitmapDrawable).bitmap.width)
        assertTrue((di.direct.instance<MediaManager>() as AndroidMediaManager).isPlayed())
        // navto://article_10102#0 (the first link): the second article, its first page
        tap(reader, reader.all<AndroidHyperlinkView>().first())
        assertEquals(Position(1, 0), savedPosition[101])
        // a tap where no overlay stands shows the menu; back then returns to where the link was followed
        tapAt(reader, 160f, 200f)
        reader.onBackPressed()
        runAnimations()
        assertEquals(Position(0, 0), savedPosition[101])
        assertTrue(!reader.isFinishing)
    }

    @Test
    fun audioOverlayShowsTheAssetOfTheStateAMatchSetsOnIt() {
        val reader = openIssue()
        val audio = reader.all<AndroidAudioView>().single()
        assertEquals(64, (audio.drawable as BitmapDrawable).bitmap.width)
        // the audio overlay's match: "more" down sets its state to "play", whose asset it then shows
        tap(reader, reader.all<AndroidButtonView>().single())
        assertEquals(96, (audio.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun tapOnAnHttpLinkOpenedInTheAppOpensTheAppsBrowser() {
        val reader = openIssue()
        shadowOf(reader).nextStartedActivity // the storage permission request
        // the second link: http://boatyard.example.test/keels, opened in the app
        tap(reader, reader.all<AndroidHyperlinkView>().last())
        val browser = shadowOf(reader).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("http://boatyard.example.test/keels", browser.getStringExtra("url"))
    }

    @Test
    fun tapOnAVideoNotPlayedInContextOpensItFullscreen() {
        val reader = openIssue()
        // only the storage permission request is started before the tap
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(reader).nextStartedActivity.action)
        assertEquals(null, shadowOf(reader).nextStartedActivity)
        tap(reader, reader.all<AndroidVideoView>().single())
        val fullscreen = shadowOf(reader).nextStartedActivity
        assertEquals(FullscreenVideoActivity::class.java.name, fullscreen.component!!.className)
        assertEquals(false, fullscreen.getBooleanExtra("playInContext", true))
        val player = Robolectric.buildActivity(FullscreenVideoActivity::class.java, fullscreen).setup().get()
        // the fullscreen screen shows the film the overlay started
        assertTrue(player.window.decorView.all<TextureView>().isNotEmpty())
        assertTrue((di.direct.instance<MediaManager>() as AndroidMediaManager).isPlayed())
    }

    @Test
    fun swipesTurnTheArticlesPagesFirstThenThePagerToTheNextArticle() {
        val reader = openIssue()
        // upwards: the first article takes it and shows its second page
        swipe(reader, fromX = 160f, fromY = 350f, toX = 160f, toY = 50f)
        assertEquals(Position(0, 1), savedPosition[101])
        // sideways: the article does not scroll that way, so the pager turns to the next article
        swipe(reader, fromX = 280f, fromY = 150f, toX = 40f, toY = 150f)
        assertEquals(Position(1, 0), savedPosition[101])
        val current = reader.all<AndroidIssueView>().single().presenter.currArticleRootPresenter!!
        assertEquals(10102L, current.articleMeta.id)
        assertTrue(current.isEntered())
    }

    @Test
    fun tapShowsAnImagePansPictureAndADragAcrossItPansIt() {
        val reader = openIssue()
        val pan = reader.all<AndroidImagePanView>().single()
        assertTrue(!pan.isShowed)
        tap(reader, pan)
        assertTrue(pan.isShowed && pan.assetView.drawable != null)
        // leftwards across the picture, wider than its overlay: the picture scrolls on to its right part
        val at = IntArray(2).also { pan.getLocationInWindow(it) }
        val y = at[1] + pan.height / 2f
        swipe(reader, fromX = at[0] + pan.width - 5f, fromY = y, toX = at[0] + 5f, toY = y)
        assertTrue(pan.scrollX > 0)
    }

    private fun swipe(activity: Activity, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        drag(activity.window.decorView, fromX, fromY, toX, toY)
        runAnimations()
    }

    private fun tap(activity: Activity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        tapAt(activity, at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    private fun tapAt(activity: Activity, x: Float, y: Float) {
        touch(activity.window.decorView, x, y)
        runAnimations()
    }

    /** The main looper's clock runs past the double-tap wait and the pager's animation. */
    private fun runAnimations() = settle(1000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); false }

    /**
     * Issue 101 stored as the Downloader leaves it, its first article with the overlays the server
     * gives it, then opened from the screen in front by IssuesOpener.
     */
    private fun openIssue(): InteractiveActivity {
        val issues = di.direct.instance<CloudGetLibraryUseCase>()
            .execute(GetLibraryUseCase.Params(di.direct.instance<OrientationManager>().orientation(), null), GlobalScope)
        assertTrue(settle(15000) { issues.isCompleted })
        storeIssue(101)
        readBitmapFile()

        // the library in front, which registers itself as the screen the reader opens from
        val library = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        shadowOf(library).nextStartedActivity // the storage permission request
        di.direct.instance<IssuesOpener>().open(101, animated = false)
        assertTrue(settle(3000) { shadowOf(library).peekNextStartedActivity() != null })
        val reader = Robolectric.buildActivity(InteractiveActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        assertTrue(settle(10000) { reader.all<AndroidHyperlinkView>().isNotEmpty() })
        return reader
    }

    private inline fun <reified T : View> Activity.all(): List<T> = window.decorView.all()

    private inline fun <reified T : View> View.all(): List<T> = views(this)
}

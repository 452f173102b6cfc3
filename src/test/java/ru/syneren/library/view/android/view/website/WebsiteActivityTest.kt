/*
 * Checks two ways a page opens. The drawer's "Privacy policy" item in LibraryActivity starts
 * WebsiteActivity, which shows that title and loads the page from port 8089 in its first WebView.
 * A call to LinksOpener.openHttp, taken from the DI container, starts BrowserActivity instead.
 * Each started intent is read from Robolectric's shadow and launched by hand, because the shadow
 * only records it.
 */
package ru.syneren.library.view.android.view.website

import android.view.Gravity
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syneren.di.di
import ru.syneren.library.android.sources.cloud.base.browser.BrowserActivity
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import ru.syneren.testing.views

@RunWith(RobolectricTestRunner::class)
class WebsiteActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun theMenusWebsiteItemOpensItsPage() {
        val library = launch(LibraryActivity::class.java)
        // false opens the drawer without animation. Its items still appear only after the menu
        // loads, so settle waits for the text.
        library.drawerLayout.openDrawer(Gravity.START, false)
        assertTrue(settle { "Privacy policy" in texts(library) })
        tap(library, "Privacy policy")

        val next = shadowOf(library).nextStartedActivity
        assertEquals(WebsiteActivity::class.java.name, next.component?.className)
        val website = launch(WebsiteActivity::class.java, next)
        assertTrue("Privacy policy" in texts(website))
        // views lists the WebViews under the decor view in layout order, and first() takes the
        // first of them. lastLoadedUrl is the address the shadow recorded from loadUrl.
        assertEquals("http://localhost:8089/privacy", shadowOf(views<WebView>(website.window.decorView).first()).lastLoadedUrl)
    }

    @Test
    fun anInAppLinkOpensThePlainBrowser() {
        val library = launch(LibraryActivity::class.java)
        // The two flags are passed as they stand; this combination must lead to BrowserActivity
        // rather than WebsiteActivity.
        di.direct.instance<LinksOpener>().openHttp("http://localhost:8089/privacy", true, false)

        val next = shadowOf(library).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component?.className)
        val browser = launch(BrowserActivity::class.java, next)
        assertEquals("http://localhost:8089/privacy", shadowOf(views<WebView>(browser.window.decorView).first()).lastLoadedUrl)
    }
}

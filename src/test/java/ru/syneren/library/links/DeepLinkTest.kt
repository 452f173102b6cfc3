/*
 * Opens the splash screen with a MULTIPLE link that wraps two links: a sign-in and an opening of
 * the library, run in CONSEQUENT order. The test then checks that the signed-in reader is stored
 * as the current user and that the library activity is started again.
 */
package ru.syneren.library.links

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syneren.application.SplashActivity
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.usersDao
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun multipleLinkSignsTheReaderInThenOpensTheLibrary() {
        val context = RuntimeEnvironment.getApplication()
        // the key as the app sends it: SHA-256 of anna-pass
        val auth = "${context.packageName}://AUTH?login=anna%40example.test&key=4485cfb5d34bc800f39bb90b7962457c4e582c81641963281720090617e449ea"
        val open = "${context.packageName}://OPEN?name=LIBRARY"
        // Each inner link is URL-encoded, so its own ? and & stay inside the url0 and url1 values.
        // count tells how many such values to read.
        val link = "${context.packageName}://MULTIPLE?order=CONSEQUENT&count=2" +
                "&url0=${URLEncoder.encode(auth, "UTF-8")}&url1=${URLEncoder.encode(open, "UTF-8")}"

        launch<SplashActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(context, SplashActivity::class.java))
        // Robolectric only records the started activity, so the splash screen's next activity is
        // launched by hand.
        launch<LibraryActivity>(nextStarted()!!)

        // Allows ten seconds for the sign-in through the test server. 1 is the user id the test
        // expects for the signed-in reader.
        assertTrue(settle(10000) { usersDao.current()?.id == 1L })
        // The OPEN link runs after the sign-in and starts the library activity once more.
        assertTrue(settle { nextStarted()?.component?.className == LibraryActivity::class.java.name })
    }
}

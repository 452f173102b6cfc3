package ru.syneren.application

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.syneren.interactive.view.android.InteractiveActivity
import ru.syneren.interactive.view.android.article.asset.AndroidArticleAssetView
import ru.syneren.testing.ServerRule
import ru.syneren.testing.hasDarkPixels
import ru.syneren.testing.settle
import ru.syneren.testing.views
import java.util.Properties

/** The single-issue app: build.sh's variant, whose assets hold one issue (src/singleIssue/assets). */
@RunWith(SingleIssueAppTest.Runner::class)
class SingleIssueAppTest {

    /** Robolectric with the variant's resource package, which build.sh names in test_config.properties. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun getBuildSystemApiProperties() = Properties().apply {
            putAll(super.getBuildSystemApiProperties())
            setProperty("android_resource_apk", getProperty("single_issue_resource_apk"))
        }
    }

    @get:Rule val serverRule = ServerRule()

    @Test
    fun launcherOpensTheBundledIssueStraightInTheReader() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // the application settings are checked with the server first, then the issue opens, no library
        assertTrue(settle { shadowOf(splash).peekNextStartedActivity() != null })
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(InteractiveActivity::class.java.name, next.component!!.className)

        val reader = Robolectric.buildActivity(InteractiveActivity::class.java, next).setup().get()
        // its first page, drawn from the PDF in the assets: the page's colour, with its text in black
        val page = { views<AndroidArticleAssetView>(reader.window.decorView).firstOrNull()?.contentView?.drawable as? BitmapDrawable }
        assertTrue(settle { page() != null })
        val bitmap = page()!!.bitmap
        assertEquals(0xFFFFF3E0.toInt(), bitmap.getPixel(bitmap.width - 2, bitmap.height - 2))
        assertTrue(hasDarkPixels(bitmap))
    }
}

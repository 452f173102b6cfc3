/*
 * Launches SplashActivity with the launcher intent under Robolectric. It then checks the splash
 * layout, the activity the splash starts and that the splash finishes.
 */
package ru.syneren.application

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.syneren.library.view.android.view.library.LibraryActivity

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherShowsSplashAndGoesToLibrary() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        // setup runs create, start and resume, so by the time get returns the splash has already
        // asked to start the library.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()

        // activity_splash: the logo in a full-screen frame
        val content = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue(content.getChildAt(0) is ImageView)
        // nextStartedActivity takes the recorded intent off the queue, so it is read only once
        // here.
        assertEquals(LibraryActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // isFinishing shows the splash closed itself after handing over to the library.
        assertTrue(splash.isFinishing)
    }
}

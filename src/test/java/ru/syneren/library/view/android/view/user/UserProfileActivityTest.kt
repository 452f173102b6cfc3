/*
 * Checks the profile screen that is opened after a login. It must show the reader's email and
 * name, and the VK button must carry the logout label. Its exit view must then finish the screen
 * and start LibraryActivity. After that there is no current user and no stored accounts remain for
 * user id 1.
 */
package ru.syneren.library.view.android.view.user

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syneren.di.di
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.logIn
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.library.view.android.view.usersDao
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun profileShowsTheReadersAccountsAndLogoutClearsTheReader() {
        logIn("anna@example.test", "anna-pass")
        val activity = launch<UserProfileActivity>()

        // The profile fills in asynchronously, so settle runs the main looper until the email
        // shows. On its 15 s timeout it returns false and fails the assert, and the name and
        // button checks after it rely on that same load.
        assertTrue(settle { activity.emailText.text.toString() == "anna@example.test" })
        assertEquals("Anna Berg", activity.nameText.text.toString())
        assertEquals(activity.getString(R.string.logoutVk), activity.vkButton.text.toString())

        // The exit click starts the teardown, and the finishing check below waits for it through
        // settle.
        activity.exitView.performClick()
        assertTrue(settle { activity.isFinishing })
        assertEquals(LibraryActivity::class.java.name, nextStarted()?.component?.className)
        assertNull(usersDao.current())
        // The accounts are read straight from the UserAccountsDao in the Kodein container, for
        // user id 1.
        assertTrue(di.direct.instance<UserAccountsDao>().allByUserId(1).isEmpty())
    }
}

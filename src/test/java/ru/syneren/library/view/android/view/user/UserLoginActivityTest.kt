/*
 * Signs readers in on UserLoginActivity in three ways: by email from the library's drawer menu,
 * with a blocked account, and through the presenter's social login, as the VK callback would.
 * Outcomes are read from usersDao, UserAccountsDao and the intent the finished screen starts.
 * loginScreen builds the screen from UserLoginActivity.createIntent, passing null and true before
 * the application context.
 */
package ru.syneren.library.view.android.view.user

import android.view.Gravity
import android.view.View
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
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.logIn
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.library.view.android.view.user.login.UserLoginActivity
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.library.view.android.view.usersDao
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class UserLoginActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * Being a getter, this asks the container again on each read.
     */
    private val userAccountsDao: UserAccountsDao get() = di.direct.instance()

    private fun loginScreen(): UserLoginActivity =
        launch(UserLoginActivity.createIntent(null, true, RuntimeEnvironment.getApplication()))

    @Test
    fun readerLogsInByEmailFromTheMenuAndGetsTheProfile() {
        val library = launch(LibraryActivity::class.java)
        // The drawer is opened without animation so that its auth menu item can be found and
        // tapped.
        library.drawerLayout.openDrawer(Gravity.START, false)
        val menuItem = library.getString(R.string.menuAuth)
        assertTrue(settle { menuItem in texts(library) })
        tap(library, menuItem)
        // The intent started by the menu tap is handed to logIn, which signs in on that screen.
        logIn("anna@example.test", "anna-pass", nextStarted()!!)

        assertEquals(1L, usersDao.current()?.id)
        // After the email login, user 1 holds both an email and a VK account.
        assertEquals(setOf(UserAccount.Type.EMAIL, UserAccount.Type.VK), userAccountsDao.allByUserId(1).map { it.type }.toSet())
    }

    @Test
    fun blockedReaderSeesTheBlockedMessage() {
        val activity = loginScreen()
        activity.loginEditView.setText("clara@example.test")
        activity.passwordEditView.setText("clara-pass")
        activity.loginButton.performClick()

        assertTrue(settle { activity.authErrorTextView.visibility == View.VISIBLE })
        assertEquals(activity.getString(R.string.errorUserBlocked), activity.authErrorTextView.text.toString())
        // A blocked login leaves no current user.
        assertNull(usersDao.current())
    }

    /** What the VK SDK's callback hands on; the SDK itself needs VK's servers and is not run. */
    @Test
    fun knownSocialAccountSignsItsReaderIn() {
        val activity = loginScreen()
        // The social id 5550001 must lead to user 1, as the last assertion checks.
        activity.presenter.onLoginSocialClick(UserAccount.Type.VK, "vk-token", 5550001, null, "Anna", "Berg", null)

        assertTrue(settle { activity.isFinishing })
        // After a social login the screen finishes and starts UserProfileActivity.
        assertEquals(UserProfileActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(1L, usersDao.current()?.id)
    }
}

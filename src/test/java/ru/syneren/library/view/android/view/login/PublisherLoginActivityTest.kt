/*
 * Signs in on PublisherLoginActivity by filling its fields and clicking its button, then checks
 * the current user in PublisherUsersDao. The right password must finish the screen, keep a
 * remember token and start LibraryActivity. A wrong password must show the invalid-login text,
 * keep no token and leave the button enabled.
 */
package ru.syneren.library.view.android.view.login

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class PublisherLoginActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * Being a getter, this asks the container again on each use instead of holding an instance
     * fetched when the test class is built.
     */
    private val publisherUsersDao: PublisherUsersDao get() = di.direct.instance()

    /**
     * Both fields are filled before the click, and the activity is returned right away; results
     * are checked afterwards.
     */
    private fun logIn(login: String, password: String) = launch<PublisherLoginActivity>().apply {
        loginEditView.setText(login)
        passwordEditView.setText(password)
        loginButton.performClick()
    }

    @Test
    fun editorLogsInAndGetsARememberToken() {
        val activity = logIn("editor", "editor-pass")

        assertTrue(settle { activity.isFinishing })
        assertEquals("editor", publisherUsersDao.current()?.login)
        assertNotNull(publisherUsersDao.current()?.rememberToken)
        // The screen that starts next is read from the intents the login screen launched.
        assertEquals(LibraryActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        val activity = logIn("editor", "wrong-pass")

        assertTrue(settle { activity.authErrorTextView.visibility == View.VISIBLE })
        assertEquals(activity.getString(R.string.errorInvalidLoginOrPassword), activity.authErrorTextView.text.toString())
        // The safe call means the check also passes when there is no current user at all.
        assertNull(publisherUsersDao.current()?.rememberToken)
        assertTrue(activity.loginButton.isEnabled)
    }
}

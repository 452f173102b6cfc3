/*
 * Seeds a current user with an email account and no hash flag. It then checks that LibraryActivity
 * sends that user to MigrateHashActivity, which shows the account's email and finishes once the
 * password is entered. A later LibraryActivity launch must no longer ask for migration, and
 * logging in with the same password must still work. startedActivities reads the class names of
 * launched screens from the queue of started intents.
 */
package ru.syneren.library.view.android.view.user

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.entity.User
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.logIn
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.user.migrateHash.MigrateHashActivity
import ru.syneren.library.view.android.view.usersDao
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class MigrateHashActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * Drains every queued started intent, so each call also empties the queue; the second check
     * sees only launches made after the first.
     */
    private fun startedActivities(): List<String> = generateSequence { nextStarted() }.mapNotNull { it.component?.className }.toList()

    @Test
    fun readerHeldAsMd5MigratesOnceAndCanLogIn() {
        // Boris signed in on an older version of the app, whose key is MD5 and which saved no hash flag
        usersDao.save(User(2, null, "Boris", "Lund", null, "old-session"))
        // The user is made current with the same session value the saved user holds.
        usersDao.setCurrent(2, "old-session")
        // This account's email is what the migration screen must show as the current login.
        di.direct.instance<UserAccountsDao>().save(UserAccount(21, 2, "", UserAccount.Type.EMAIL, "boris@example.test", true, true))

        launch<LibraryActivity>()
        // Launching the library alone is enough to queue the migration screen.
        assertTrue(MigrateHashActivity::class.java.name in startedActivities())
        val activity = launch<MigrateHashActivity>()
        assertEquals("boris@example.test", activity.currentLoginView.text.toString())
        activity.passwordEditView.setText("boris-pass")
        activity.loginButton.performClick()
        assertTrue(settle { activity.isFinishing })

        // Launched with an explicit intent from the migration activity; the 1000 pause gives the
        // launch time to queue any redirect before the check.
        launch<LibraryActivity>(Intent(activity, LibraryActivity::class.java))
        settle(1000)
        assertFalse(MigrateHashActivity::class.java.name in startedActivities())
        // Logging in again with the same password confirms that the migrated credentials are
        // accepted.
        logIn("boris@example.test", "boris-pass")
    }
}

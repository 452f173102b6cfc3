/*
 * Fills in and submits the registration form. The screen must then finish and start
 * UserProfileActivity, with the new reader stored as current. The same email and password are then
 * used to log in.
 */
package ru.syneren.library.view.android.view.user

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.logIn
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.library.view.android.view.user.register.UserRegisterActivity
import ru.syneren.library.view.android.view.usersDao
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class UserRegisterActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun newReaderIsRegisteredAndCanLogIn() {
        val activity = launch<UserRegisterActivity>()
        activity.firstNameEdit.setText("Eva")
        activity.lastNameEdit.setText("Strand")
        activity.emailEdit.setText("eva@example.test")
        activity.passwordEdit.setText("eva-pass")
        // The click only starts the registration; finishing comes later, hence the settle wait
        // below.
        activity.registerButton.performClick()

        assertTrue(settle { activity.isFinishing })
        assertEquals(UserProfileActivity::class.java.name, nextStarted()?.component?.className)
        // Only the first name is compared, as a sign that the stored current user is the one just
        // registered.
        assertEquals("Eva", usersDao.current()?.firstName)

        // This is the last step and has no assert of its own, so any failure here must come from
        // logIn itself.
        logIn("eva@example.test", "eva-pass")
    }
}

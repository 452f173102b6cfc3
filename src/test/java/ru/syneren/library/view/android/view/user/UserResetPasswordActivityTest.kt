/*
 * Runs the password reset through the same screen twice. The first pass uses the screen's explicit
 * intent with the email. The second resolves the link the server holds for that email into an
 * intent and enters the new password there. Each pass waits until UserLoginActivity is started.
 * Afterwards the server has no link for the email, and the new password logs in.
 */
package ru.syneren.library.view.android.view.user

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.linkIntent
import ru.syneren.library.view.android.view.logIn
import ru.syneren.library.view.android.view.nextStarted
import ru.syneren.library.view.android.view.user.login.UserLoginActivity
import ru.syneren.library.view.android.view.user.resetPassword.UserResetPasswordActivity
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

@RunWith(RobolectricTestRunner::class)
class UserResetPasswordActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * The intent is a parameter, so one helper serves both the plain screen and the link. settle
     * fails the helper after 15 s if the login screen never starts.
     */
    private fun submit(intent: Intent, text: String) {
        val activity: UserResetPasswordActivity = launch(intent)
        activity.edit.setText(text)
        activity.action.performClick()
        assertTrue(settle { nextStarted()?.component?.className == UserLoginActivity::class.java.name })
    }

    @Test
    fun forgottenPasswordIsResetByTheMailedLink() {
        val screen = Intent(RuntimeEnvironment.getApplication(), UserResetPasswordActivity::class.java)
        submit(screen, "anna@example.test")

        // the mailed link, opened as the system does: by the app's activity whose filter takes it
        submit(linkIntent(serverRule.server.resetLink("anna@example.test")!!)!!, "new-pass")
        // A null link after the reset shows the server no longer keeps it once the password was
        // set.
        assertEquals(null, serverRule.server.resetLink("anna@example.test"))

        logIn("anna@example.test", "new-pass")
    }
}

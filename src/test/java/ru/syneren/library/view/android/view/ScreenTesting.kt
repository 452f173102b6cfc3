package ru.syneren.library.view.android.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.syneren.di.di
import ru.syneren.library.sources.local.dao.UsersDao
import ru.syneren.library.view.android.view.user.login.UserLoginActivity
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.testing.settle
import ru.syneren.testing.views

/** Starts the activity the intent names, as Android does for the app. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

inline fun <reified T : Activity> launch(): T = launch(Intent(RuntimeEnvironment.getApplication(), T::class.java))

/** The next activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Every text shown in the activity's window, snackbars included. */
fun Activity.shownTexts(): List<String> = texts(window.decorView)

private fun texts(view: View): List<String> = views<TextView>(view).map { it.text.toString() }

val usersDao: UsersDao get() = di.direct.instance()

/** Logs a reader in by e-mail on the login screen, as the library's menu opens it, and expects the profile next. */
fun logIn(email: String, password: String, intent: Intent = UserLoginActivity.createIntent(null, true, RuntimeEnvironment.getApplication())) {
    val activity: UserLoginActivity = launch(intent)
    activity.loginEditView.setText(email)
    activity.passwordEditView.setText(password)
    activity.loginButton.performClick()
    assertTrue(settle { activity.isFinishing })
    assertEquals(UserProfileActivity::class.java.name, nextStarted()?.component?.className)
}

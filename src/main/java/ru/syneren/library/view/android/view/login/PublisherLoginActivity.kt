/*
 * Runs the publisher login screen: PublisherLoginUI builds the widgets, and this activity exposes
 * them through PublisherLoginUIBinding getters that forward to that UI. Clicks and text edits are
 * wired in onCreate, and credentials go to a presenter taken from the di container. The activity
 * also serves as that presenter's view and router, so the presenter reports loading, errors and
 * success back through the overrides here. The presenter is attached at the end of onCreate and
 * detached in onDestroy. Because finish is overridden, every exit path also opens LibraryActivity.
 */
package ru.syneren.library.view.android.view.login

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.MenuItem
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.disable
import ru.syneren.library.view.android.enable
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.presenters.PublisherLoginPresenter
import ru.syneren.library.view.presenters.PublisherLoginRouter
import ru.syneren.library.view.presenters.PublisherLoginView
import ru.syneren.log.KLogging

class PublisherLoginActivity(
    private val ui: PublisherLoginUI = PublisherLoginUI()
) : BaseActivity(), PublisherLoginUIBinding,
    PublisherLoginView,
    PublisherLoginRouter {

    companion object : KLogging()

    /**
     * Resolved from the di container by class token through the Instance property delegate.
     */
    private val presenter: PublisherLoginPresenter by di.Instance(ClassTypeToken(PublisherLoginPresenter::class.java), null)

    override val keyboardListenerLayout: KeyboardListenerRelativeLayout
        get() = ui.keyboardListenerLayout

    override val clearPasswordButton: View
        get() = ui.clearPasswordButton

    override val authErrorTextView: TextView
        get() = ui.authErrorTextView

    override val loginButton: Button
        get() = ui.loginButton

    override val loginEditView: EditText
        get() = ui.loginEditView

    override val passwordEditView: EditText
        get() = ui.passwordEditView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Builds the layout from ui and makes it the content; the listeners below reach widgets
        // through ui, so this runs first.
        ui.setContentView(this)

        loginButton.setOnClickListener {
            // Null text counts as empty. If either field is empty, the click does nothing and no
            // error is shown.
            val login = loginEditView.text?.toString() ?: ""
            val password = passwordEditView.text?.toString() ?: ""
            if (login.isNotEmpty() && password.isNotEmpty()) {
                // The fields and button stay disabled until an error callback re-enables them,
                // which blocks repeat submissions; onLogin does not re-enable them.
                loginEditView.disable()
                passwordEditView.disable()
                loginButton.disable()

                presenter.onLoginClick(login, password)
            }
        }

        clearPasswordButton.setOnClickListener {
            passwordEditView.setText("")
        }

        // Any edit to either field clears the error message and restores the password colour
        // through hideError.
        loginEditView.textChangedListener {
            onTextChanged { _, _, _, _ ->
                hideError()
            }
        }

        passwordEditView.textChangedListener {
            onTextChanged { _, _, _, _ ->
                hideError()
            }
        }

        // Passes this activity both as view and as router, after all listeners are attached.
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun toNewsstand() {
        // Goes through the overridden finish, so LibraryActivity is also started.
        finish()
    }

    override fun displayLoading() {
        Snackbar.make(keyboardListenerLayout, R.string.loading, Snackbar.LENGTH_LONG).show()
    }

    override fun displayUndefinedError() {
        // Re-enables input so the user can retry, then marks the password text with the error
        // colour and shows the message until the next edit.
        loginEditView.enable()
        passwordEditView.enable()
        loginButton.enable()

        passwordEditView.textColorResource = R.color.errorText
        authErrorTextView.textResource = R.string.errorUndefined
        authErrorTextView.visibility = View.VISIBLE
    }

    override fun displayInvalidLoginOrPasswordError() {
        loginEditView.enable()
        passwordEditView.enable()
        loginButton.enable()

        passwordEditView.textColorResource = R.color.errorText
        // This differs from displayUndefinedError only in the message string.
        authErrorTextView.textResource = R.string.errorInvalidLoginOrPassword
        authErrorTextView.visibility = View.VISIBLE
    }

    @SuppressLint("NewApi")
    override fun onLogin() {
        // Commits the autofill session; any Throwable from the service lookup or commit is logged
        // and swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                getSystemService(AutofillManager::class.java).commit()
            } catch (e: Throwable) {
                logger.error("autofill not supported")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home/up action finishes the screen and, through the finish override, opens
        // LibraryActivity.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * This undoes both error markers set by the display*Error methods.
     */
    internal fun hideError() {
        authErrorTextView.visibility = View.GONE
        passwordEditView.textColorResource = R.color.regularText
    }

    override fun finish() {
        super.finish()

        // Each call to finish, including toNewsstand and the home action, starts LibraryActivity
        // after this activity finishes.
        startActivity(LibraryActivity.createIntent(false, this))
    }

}

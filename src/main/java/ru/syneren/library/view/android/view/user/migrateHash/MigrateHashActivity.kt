/*
 * Asks a user whose account still has an old-format password hash to enter their password again.
 * The login comes from the hash maker's oldHashedUserAccount. Clicks are passed to the presenter,
 * which calls back through the view and router methods here. Those callbacks show loading, show
 * errors, close the screen or open password reset. The screen must be laid out before any view
 * property is read, because each property is read through the ui object.
 */
package ru.syneren.library.view.android.view.user.migrateHash

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.library.android.sources.cloud.base.AndroidPasswordsHashMaker
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.disable
import ru.syneren.library.view.android.enable
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.user.resetPassword.UserResetPasswordActivity
import ru.syneren.library.view.presenters.MigrateHashPresenter
import ru.syneren.library.view.presenters.MigrateHashRouter
import ru.syneren.library.view.presenters.MigrateHashView

/**
 * The ui is a constructor default because Android builds activities with no arguments, so
 * MigrateHashUI() is what normally runs.
 */
class MigrateHashActivity(private val ui: MigrateHashUI = MigrateHashUI()) : BaseActivity(),
        MigrateHashUIBinding, MigrateHashView, MigrateHashRouter {

    /**
     * Resolved lazily through Kodein. onCreate casts it to AndroidPasswordsHashMaker, so any other
     * bound implementation fails with a ClassCastException there.
     */
    private val passwordsHashMaker by di.Instance(ClassTypeToken(PasswordsHashMaker::class.java), null)
    private val presenter by di.Instance(ClassTypeToken(MigrateHashPresenter::class.java), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run first: every view property below reads through ui, and the views exist only
        // after this call.
        ui.setContentView(this)

        val currentAccount = (passwordsHashMaker as AndroidPasswordsHashMaker).oldHashedUserAccount
        val login = currentAccount?.login
        // A null or empty login ends the activity before any listener is set or the presenter is
        // attached.
        if (login == null || login.isEmpty()) {
            close() // not valid state for this activity
            return
        }

        currentLoginView.text = login

        loginButton.setOnClickListener {
            // Holds the typed password despite its name; a null Editable becomes "", so an empty
            // field makes the click do nothing.
            val loginText = passwordEditView.text?.toString() ?: ""

            if (loginText.isNotEmpty()) {
                // Both controls stay disabled until the presenter reports an error, because the
                // error display methods are what enable them again.
                passwordEditView.disable()
                loginButton.disable()
                presenter.onLoginClick(login, loginText)
            }
        }
        clearPasswordView.setOnClickListener {
            passwordEditView.setText("")
        }


        // Any edit clears a shown error and resets the password text colour, so a stale error
        // never stays beside new input.
        passwordEditView.textChangedListener {
            onTextChanged { s, start, before, count ->
                hideError()
            }
        }

        remindLaterView.setOnClickListener {
            presenter.onRemindMeLaterClick()
        }

        // Password recovery is offered only when the saved registration flag is true; otherwise
        // the link is removed from the layout and has no click handler.
        if (SavedInfo.getBoolean(FN.IS_REGISTRATION_ENABLED)) {
            forgotPasswordView.setOnClickListener {
                presenter.onForgotPasswordClick()
            }
            forgotPasswordView.visibility = View.VISIBLE
        } else {
            forgotPasswordView.visibility = View.GONE
        }

        // Passes this activity as both view and router. This comes last, so the presenter may call
        // back once every listener is in place.
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun toResetPassword() {
        this.startActivity<UserResetPasswordActivity>()
    }

    override fun close() {
        finish()
    }

    override fun displayLoading() {
        // Shows a transient Snackbar instead of blocking input; the fields stay disabled from the
        // click handler.
        Snackbar.make(coordinator, R.string.loading, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Undoes the disabling done on click and marks the password red with a generic message.
     */
    override fun displayUndefinedError() {
        passwordEditView.enable()
        loginButton.enable()
        passwordEditView.textColorResource = R.color.errorText
        authErrorTextView.textResource = R.string.errorUndefined
        authErrorTextView.visibility = View.VISIBLE
    }

    override fun displayInvalidLoginOrPasswordError() {
        passwordEditView.enable()
        loginButton.enable()
        passwordEditView.textColorResource = R.color.errorText
        authErrorTextView.textResource = R.string.errorInvalidLoginOrPassword
        authErrorTextView.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The toolbar Home arrow closes the screen, just like close(); all other items go to
            // the base class.
            android.R.id.home -> {
                finish(); true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun hideError() {
        authErrorTextView.visibility = View.GONE
        passwordEditView.textColorResource = R.color.regularText
    }

    /**
     * Each binding property delegates to ui, so the activity itself satisfies
     * MigrateHashUIBinding.
     */
    override val keyboardListenerLayout: KeyboardListenerRelativeLayout
        get() = ui.keyboardListenerLayout
    override val passwordEditView: EditText
        get() = ui.passwordEditView
    override val clearPasswordView: View
        get() = ui.clearPasswordView
    override val loginButton: Button
        get() = ui.loginButton
    override val authErrorTextView: TextView
        get() = ui.authErrorTextView
    override val forgotPasswordView: View
        get() = ui.forgotPasswordView
    override val coordinator: CoordinatorLayout
        get() = ui.coordinator
    override val currentLoginView: TextView
        get() = ui.currentLoginView
    override val remindLaterView: View
        get() = ui.remindLaterView
}

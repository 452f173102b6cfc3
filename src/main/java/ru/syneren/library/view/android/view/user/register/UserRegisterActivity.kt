/*
 * Runs the registration screen: it builds its layout from a UI object whose views it exposes
 * through delegation, submits the four fields to a presenter and reacts to the presenter's
 * callbacks. The presenter is attached in onCreate after the listeners are set and detached in
 * onDestroy. Inputs are locked while a request is pending and unlocked by showError. toProfile
 * moves on to the profile screen, while any other finish opens the login screen.
 */
package ru.syneren.library.view.android.view.user.register

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.inputmethod.EditorInfo

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.library.view.android.disable
import ru.syneren.library.view.android.enable
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.user.login.UserLoginActivity
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.library.view.presenters.UserRegisterPresenter
import ru.syneren.library.view.presenters.UserRegisterRouter
import ru.syneren.library.view.presenters.UserRegisterView

/**
 * The default UI instance backs every binding property through delegation, so the edit fields and
 * button used below are the ones the layout created.
 */
class UserRegisterActivity(private val ui: UserRegisterUI<Context> = UserRegisterUI())
    : BaseActivity(), UserRegisterView, UserRegisterRouter, UserRegisterUIBinding by ui {

    private val presenter: UserRegisterPresenter by di.Instance(ClassTypeToken(UserRegisterPresenter::class.java))

    /**
     * Cleared only by toProfile; while it is true, finish also launches the login screen.
     */
    private var needGoToLogin = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.setContentView(this)

        // The keyboard's Done action on the password field submits just like the button; returning
        // true consumes that action, and other actions fall through.
        passwordEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                register()
                true
            } else {
                false
            }
        }

        registerButton.setOnClickListener {
            register()
        }

        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun toProfile() {
        startActivity<UserProfileActivity>()
        // Must be cleared before finish runs, or the overridden finish would also open the login
        // screen.
        needGoToLogin = false
        finish()
    }

    /**
     * Re-enables the inputs that register locked, so the user can edit them and retry.
     */
    override fun showError() {
        firstNameEdit.enable()
        lastNameEdit.enable()
        emailEdit.enable()
        passwordEdit.enable()
        registerButton.enable()
        Snackbar
                .make(rootView, "Ошибка регистрации!", Snackbar.LENGTH_LONG)
                .show()
    }

    override fun finish() {
        super.finish()
        if (needGoToLogin) {
            startActivity(UserLoginActivity.createIntent(null, true, this))
        }
    }

    /**
     * Submits only when all four fields are non-empty; any blank field shows a hint and nothing is
     * sent to the presenter.
     */
    private fun register() {
        if (firstNameEdit.text.isNotEmpty() &&
                lastNameEdit.text.isNotEmpty() &&
                emailEdit.text.isNotEmpty() &&
                passwordEdit.text.isNotEmpty()) {
            firstNameEdit.disable()
            lastNameEdit.disable()
            emailEdit.disable()
            passwordEdit.disable()
            registerButton.disable()
            presenter.onRegistrationClick(firstNameEdit.text.toString(), lastNameEdit.text.toString(), emailEdit.text.toString(), passwordEdit.text.toString())
        } else {
            Snackbar
                    .make(rootView, "Заполните все поля!", Snackbar.LENGTH_SHORT)
                    .show()
        }
    }
}

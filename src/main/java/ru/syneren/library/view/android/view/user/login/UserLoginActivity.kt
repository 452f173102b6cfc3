/*
 * Login screen that accepts a login and password or a VK or Facebook sign-in, forwards each action
 * to the injected presenter, and implements the view and router interfaces the presenter calls
 * back. onCreate inflates the UI and shows or hides the social buttons based on the configuration
 * and the registration links based on SavedInfo. Only after that does it attach itself to the
 * presenter. Results from the social SDKs come back through onActivityResult, which offers them to
 * the Facebook manager first and then to the VK handler. The finish override reopens the library
 * unless a router method has already moved on to registration or the profile.
 */
package ru.syneren.library.view.android.view.user.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.MenuItem
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.text.parseAsHtml

import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.vk.sdk.VKSdk

import java.util.concurrent.atomic.AtomicInteger

import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.disable
import ru.syneren.library.view.android.enable
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.user.ProfileFacebookCallback
import ru.syneren.library.view.android.view.user.VkActivityResultHandler
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.library.view.android.view.user.register.UserRegisterActivity
import ru.syneren.library.view.android.view.user.resetPassword.UserResetPasswordActivity
import ru.syneren.library.view.presenters.UserLoginPresenter
import ru.syneren.library.view.presenters.UserLoginRouter
import ru.syneren.library.view.presenters.UserLoginView
import ru.syneren.log.KLogging

/**
 * ui defaults to a fresh LoginUI. All overridden view properties below read from it, so they only
 * hold real views after ui.setContentView runs in onCreate.
 */
class UserLoginActivity(private val ui: LoginUI = LoginUI()) : BaseActivity(), LoginUIBinding, UserLoginView, UserLoginRouter {

    companion object : KLogging() {
        private const val LOGIN_EXTRA = "login_extra"
        private const val FROM_LIBRARY_EXTRA = "from_library_extra"

        /**
         * A null login adds no extra, so onCreate gets null and leaves the login field untouched.
         * The fromLibrary flag is read only in finish.
         */
        fun createIntent(login: String?, fromLibrary: Boolean, context: Context): Intent =
                Intent(context, UserLoginActivity::class.java)
                        .apply {
                            login?.let { putExtra(LOGIN_EXTRA, it) }
                            putExtra(FROM_LIBRARY_EXTRA, fromLibrary)
                        }
    }

    override val authErrorTextView: TextView
        get() = ui.authErrorTextView

    override val clearPasswordView: View
        get() = ui.clearPasswordView

    override val coordinator: CoordinatorLayout
        get() = ui.coordinator

    override val forgotPasswordView: View
        get() = ui.forgotPasswordView
    override val keyboardListenerLayout: KeyboardListenerRelativeLayout
        get() = ui.keyboardListenerLayout
    override val loginButton: Button
        get() = ui.loginButton
    override val loginEditView: EditText
        get() = ui.loginEditView
    override val loginFacebookButton: Button
        get() = ui.loginFacebookButton
    override val loginVkButton: Button
        get() = ui.loginVkButton
    override val passwordEditView: EditText
        get() = ui.passwordEditView
    override val registrationTextView: TextView
        get() = ui.registrationTextView
    override val socialButtonsRoot: View
        get() = ui.socialButtonsRoot
    override val vendorLoginFacebookButton: LoginButton
        get() = ui.vendorLoginFacebookButton

    private val initialApplicationConfiguration: ApplicationConfiguration by di.Instance(ClassTypeToken(ApplicationConfiguration::class.java))

    internal val presenter: UserLoginPresenter by di.Instance(ClassTypeToken(UserLoginPresenter::class.java))

    /**
     * Assigned in onCreate. onActivityResult reads it, so results cannot be delivered before
     * onCreate.
     */
    private lateinit var fbCallbackManager: CallbackManager
    /**
     * Gives each VK callback object its own index, which is logged when the object is created.
     */
    internal val counter = AtomicInteger()

    /**
     * Cleared by toRegistration and toProfile just before they call finish, so the override does
     * not also open the library.
     */
    private var needGoToLibrary = true

    /**
     * Property initializers run in declaration order. counter is declared above, so it already
     * exists when this callback reads its index.
     */
    private val vkHandler = VkActivityResultHandler(object: VkActivityResultHandler.Callback {

        private val index: Int = counter.getAndIncrement()

        init {
            logger.info { "index=$index" }
        }

        override fun onSuccess(token: String,
                               userId: Long,
                               email: String?,
                               firstName: String?,
                               lastName: String?,
                               photoUrl: String?) {
            // VK supplies an email, unlike the Facebook path, which passes null for it.
            presenter.onLoginSocialClick(UserAccount.Type.VK, token, userId, email, firstName, lastName, photoUrl)
        }

        override fun onError(e: Exception) {
            // displayError also re-enables the inputs, so a failed social login leaves the form
            // usable.
            displayUndefinedError()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui.setContentView(this)

        fbCallbackManager = CallbackManager.Factory.create()

        val login = intent.getStringExtra(LOGIN_EXTRA)

        // Example: vkSdkId 0 and a blank facebookSdkId hide the whole social section. If only one
        // is configured, only its own button is hidden below.
        if (initialApplicationConfiguration.vkSdkId == 0
                && initialApplicationConfiguration.facebookSdkId.isBlank()) {
            socialButtonsRoot.visibility = View.GONE
        }

        if (initialApplicationConfiguration.vkSdkId != 0) {
            loginVkButton.setOnClickListener {
                VKSdk.login(this@UserLoginActivity)
            }
        } else {
            loginVkButton.visibility = View.GONE
        }

        if (initialApplicationConfiguration.facebookSdkId.isNotBlank()) {
            loginFacebookButton.setOnClickListener {
                // The visible button only forwards the click to the SDK LoginButton, whose
                // registered callback receives the result through fbCallbackManager.
                vendorLoginFacebookButton.performClick()
            }

            vendorLoginFacebookButton.apply {
                // The email permission is requested, but onSuccess still passes null as the email
                // to the presenter.
                setReadPermissions("email")

                registerCallback(fbCallbackManager, ProfileFacebookCallback(this@UserLoginActivity, object : ProfileFacebookCallback.Callback {
                    override fun onSuccess(token: String,
                                           userId: Long,
                                           firstName: String,
                                           lastName: String,
                                           pictureUrl: String) {
                        presenter.onLoginSocialClick(UserAccount.Type.FACEBOOK,
                                token,
                                userId,
                                null,
                                firstName,
                                lastName,
                                pictureUrl)
                    }

                    override fun onError(e: Exception) {
                        displayUndefinedError()
                    }
                }))
            }
        } else {
            loginFacebookButton.visibility = View.GONE
        }

        loginButton.setOnClickListener {
            // Null text is treated as an empty string, so a missing value fails the check below.
            val loginString = loginEditView.text?.toString() ?: ""
            val passwordString = passwordEditView.text?.toString() ?: ""

            // If either field is empty, the click does nothing. Otherwise the inputs stay disabled
            // until displayError re-enables them.
            if (loginString.isNotEmpty() && passwordString.isNotEmpty()) {
                loginEditView.disable()
                passwordEditView.disable()
                loginButton.disable()
                presenter.onLoginClick(loginString, passwordString)
            }
        }
        clearPasswordView.setOnClickListener { passwordEditView.setText("") }
        loginEditView.textChangedListener {
            // Any edit to either field clears a shown error and restores the password colour.
            onTextChanged { _, _, _, _ -> hideError() }
        }
        // The listener is registered first, so this prefill also calls hideError.
        login?.let { loginEditView.setText(it) }

        passwordEditView.textChangedListener {
            onTextChanged { _, _, _, _ -> hideError() }
        }

        // When registration is disabled, both the forgot-password and registration links are
        // hidden and get no click handlers.
        if (SavedInfo.getBoolean(FN.IS_REGISTRATION_ENABLED)) {
            forgotPasswordView.setOnClickListener { presenter.onForgotPasswordClick() }
            registrationTextView.text = getString(R.string.notRegistered).parseAsHtml()
            registrationTextView.setOnClickListener { presenter.onRegistrationClick() }
            forgotPasswordView.visibility = View.VISIBLE
            registrationTextView.visibility = View.VISIBLE
        } else {
            forgotPasswordView.visibility = View.GONE
            registrationTextView.visibility = View.GONE
        }

        // Called last, after every listener is set, with this activity passed as both the view and
        // the router.
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from this view when the activity is destroyed.
        presenter.onDestroyView()
    }

    override fun toLibrary() {
        // Whether the library is actually reopened depends on needGoToLibrary and the launch extra
        // checked in finish.
        finish()
    }

    override fun toResetPassword() {
        startActivity<UserResetPasswordActivity>()
    }

    override fun toRegistration() {
        startActivity<UserRegisterActivity>()
        // Must be cleared before finish, otherwise the override would also start LibraryActivity
        // over the registration screen.
        needGoToLibrary = false
        finish()
    }

    override fun toProfile() {
        startActivity<UserProfileActivity>()
        needGoToLibrary = false
        finish()
    }

    override fun displayLoading() {
        // The loading snackbar is LENGTH_LONG and is not dismissed here.
        Snackbar.make(coordinator, R.string.loading, Snackbar.LENGTH_LONG).show()
    }

    override fun displayUndefinedError() {
        displayError(R.string.errorUndefined)
    }

    override fun displayInvalidLoginOrPasswordError() {
        displayError(R.string.errorInvalidLoginOrPassword)
    }

    override fun displayUsernameMustBeEmailException() {
        displayError(R.string.errorUsernameMustBeEmail)
    }

    override fun displayUserBlockedException() {
        displayError(R.string.errorUserBlocked)
    }

    /**
     * Undoes the disabling done by the login click and marks the password in the error colour.
     * hideError restores the regular colour.
     */
    private fun displayError(@StringRes textResource: Int) {
        loginEditView.enable()
        passwordEditView.enable()
        loginButton.enable()
        passwordEditView.textColorResource = R.color.errorText
        authErrorTextView.textResource = textResource
        authErrorTextView.visibility = View.VISIBLE
    }

    /**
     * The SDK check is done by hand, and any Throwable from the autofill call is caught and only
     * logged.
     */
    @SuppressLint("NewApi")
    override fun onLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Tells the autofill framework the form was submitted, so it may offer to save the
                // entered credentials.
                getSystemService(AutofillManager::class.java).commit()
            } catch (e: Throwable) {
                logger.info { "autofill not supported" }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up navigation goes through the finish override, so it can reopen the library.
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The checks short-circuit, so the VK handler only sees results the Facebook manager did
        // not consume. super gets only results neither of them handled.
        if (!fbCallbackManager.onActivityResult(requestCode, resultCode, data)
                && !vkHandler.handle(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Called on every text change in either field, even when no error is visible.
     */
    internal fun hideError() {
        authErrorTextView.visibility = View.GONE
        passwordEditView.textColorResource = R.color.regularText
    }

    // Returns to the library if the screen was opened from it and no other screen follows
    override fun finish() {
        super.finish()

        // Example: opened with fromLibrary true and left with Up, needGoToLibrary is still true,
        // so LibraryActivity starts with false. Without the extra, the default false means nothing
        // is started.
        if (needGoToLibrary && intent.getBooleanExtra(FROM_LIBRARY_EXTRA, false)) {
            startActivity(LibraryActivity.createIntent(false, this))
        }
    }
}

/*
 * Lays out the login screen with Anko: a toolbar above a CoordinatorLayout that holds a
 * keyboard-aware RelativeLayout with the form. The form is placed by RelativeLayout rules that
 * refer to views by id, so a view that others anchor to gets its id before the later lparams use
 * it. createView assigns the LoginUIBinding properties as it builds the views, so reading one of
 * them before createView throws UninitializedPropertyAccessException.
 */
package ru.syneren.library.view.android.view.user.login

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.login.widget.LoginButton
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.design.coordinatorLayout
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.keyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.user.BlueButtonUI
import ru.syneren.library.view.android.view.user.ForgotPasswordUI
import ru.syneren.library.view.android.view.user.LoginEditUI

/**
 * The user login screen: login and password fields, the forgot-password and registration links,
 * and the VK and Facebook buttons. Every view is lateinit and is assigned only inside createView.
 */
class LoginUI : LoginUIBinding, AnkoComponent<Context> {

    override lateinit var coordinator: CoordinatorLayout
    override lateinit var keyboardListenerLayout: KeyboardListenerRelativeLayout
    override lateinit var loginEditView: EditText
    override lateinit var passwordEditView: EditText
    override lateinit var clearPasswordView: View
    override lateinit var forgotPasswordView: View
    override lateinit var authErrorTextView: TextView
    override lateinit var loginButton: Button
    override lateinit var registrationTextView: TextView
    override lateinit var socialButtonsRoot: View
    override lateinit var loginVkButton: Button
    override lateinit var loginFacebookButton: Button
    override lateinit var vendorLoginFacebookButton: LoginButton

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        verticalLayout {
            // The toolbar takes the theme's android.R.attr.actionBarSize as its height, so it
            // matches a standard action bar.
            publisherToolbar(R.drawable.ic_back, R.string.loginTitle)
                    .lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))
            coordinator = coordinatorLayout {
                keyboardListenerLayout = keyboardListenerRelativeLayout {
                    // include builds a LoginEditUI view and configures it in the lambda. The id
                    // set here is what below(loginEditView) on the password field resolves to.
                    loginEditView = include<EditText>(LoginEditUI()::createView) {
                        id = R.id.loginEdit
                        hintResource = R.string.usernameHint
                        // The email variation together with no suggestions keeps the keyboard from
                        // autocorrecting the login.
                        inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }.lparams(width = matchParent, height = dimen(R.dimen.loginEditHeight)) {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        // As the first view in the form, the login field's 45dp top margin is the
                        // gap above the whole form.
                        topMargin = dip(45)
                    }
                    // Each field builds its own LoginEditUI, so the two EditTexts are separate
                    // views.
                    passwordEditView = include<EditText>(LoginEditUI()::createView) {
                        id = R.id.passwordEdit
                        hintResource = R.string.passwordHint
                        // The password variation masks the typed characters.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }.lparams(width = matchParent, height = dimen(R.dimen.loginEditHeight)) {
                        below(loginEditView)
                        topMargin = dip(10)
                    }
                    // ALIGN_TOP and ALIGN_RIGHT pin the 54dp clear icon over the right end of the
                    // password field. They find that field by R.id.passwordEdit, which is set
                    // above.
                    clearPasswordView = imageView {
                        imageResource = R.drawable.ic_cross
                        padding = dip(20)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }.lparams(width = dip(54), height = dip(54)) {
                        leftMargin = dip(-54)
                        addRule(RelativeLayout.ALIGN_TOP, R.id.passwordEdit)
                        addRule(RelativeLayout.ALIGN_RIGHT, R.id.passwordEdit)
                    }
                    // The error text starts GONE. While it is gone, RelativeLayout places the
                    // login button anchored below it by following the error text's own below rule,
                    // so the button sits under the password field.
                    authErrorTextView = textView(R.string.errorInvalidLoginOrPassword) {
                        id = R.id.authErrorTextView
                        visibility = View.GONE
                        typeface = serifLight
                        textSizeDimen = R.dimen.loginActiveElementTextSize
                        textColorResource = R.color.errorText
                    }.lparams(width = wrapContent, height = wrapContent) {
                        below(passwordEditView)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(20)
                    }
                    loginButton = include<Button>(BlueButtonUI(false)::createView) {
                        id = R.id.loginButton
                        textResource = R.string.loginButtonText
                    }.lparams(width = matchParent, height = dimen(R.dimen.loginButtonHeight)) {
                        below(authErrorTextView)
                        // This makes 12dp under the error text, or under the password field while
                        // the error text is hidden.
                        topMargin = dip(12)
                    }
                    // The links and social buttons form one column anchored below the login
                    // button, so the whole column moves with it.
                    verticalLayout {
                        forgotPasswordView = include<View>(ForgotPasswordUI()::createView)
                                .lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.END }
                        // No text is set on the registration view here.
                        registrationTextView = textView {
                            typeface = serifLight
                            textSizeDimen = R.dimen.loginActiveElementTextSize
                        }.lparams(width = wrapContent, height = wrapContent) { topMargin = dip(10) }
                        // socialButtonsRoot wraps the VK button, the Facebook button and the
                        // hidden SDK button, so one view can show or hide all three.
                        socialButtonsRoot = verticalLayout {
                            loginVkButton = include<Button>(BlueButtonUI(false)::createView) {
                                textResource = R.string.loginVk
                            }.lparams(width = matchParent, height = dimen(R.dimen.loginButtonHeight))
                            loginFacebookButton = include<Button>(BlueButtonUI(false)::createView) {
                                textResource = R.string.loginFacebook
                            }.lparams(width = matchParent, height = dimen(R.dimen.loginButtonHeight)) { topMargin = dip(10) }
                            // The SDK's own button stays hidden; loginFacebookButton clicks it.
                            vendorLoginFacebookButton = customView<LoginButton> {
                                visibility = View.GONE
                            }
                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(20) }
                    }.lparams(width = matchParent, height = wrapContent) {
                        below(loginButton)
                        topMargin = dip(12)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    // loginContentHorizontalMargin and loginContentWidth set the form's margins
                    // and width, replacing the wrapContent width passed to lparams; the height is
                    // forced to matchParent.
                    horizontalMargin = loginContentHorizontalMargin()
                    width = loginContentWidth()
                    height = matchParent
                }
            }
        }
    }
}

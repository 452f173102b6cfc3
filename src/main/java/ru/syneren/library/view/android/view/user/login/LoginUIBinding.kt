/*
 * Lists the views a login screen must expose: credential fields, error text, password recovery,
 * social sign-in buttons, a registration link and the coordinator. Code that fills in the screen
 * can then reach these views without knowing how the layout was built.
 */
package ru.syneren.library.view.android.view.user.login

import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.facebook.login.widget.LoginButton

import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout

interface LoginUIBinding {
    val keyboardListenerLayout: KeyboardListenerRelativeLayout
    val loginEditView: EditText
    val passwordEditView: EditText
    val clearPasswordView: View
    val loginButton: Button
    val authErrorTextView: TextView
    val forgotPasswordView: View
    val socialButtonsRoot: View
    val loginVkButton: Button
    val loginFacebookButton: Button
    /**
     * Typed as the Facebook SDK's own LoginButton, separate from the plain loginFacebookButton, so
     * both kinds of button are exposed.
     */
    val vendorLoginFacebookButton: LoginButton
    val coordinator: CoordinatorLayout
    val registrationTextView: TextView
}

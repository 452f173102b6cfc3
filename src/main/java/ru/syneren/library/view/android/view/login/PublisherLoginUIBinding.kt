/*
 * Lists the login screen's widgets: the clear-password control, error text, keyboard-listening
 * root layout, login button and both credential fields, which PublisherLoginActivity forwards from
 * its UI.
 */
package ru.syneren.library.view.android.view.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout

interface PublisherLoginUIBinding {
    val clearPasswordButton: View
    val authErrorTextView: TextView
    val keyboardListenerLayout: KeyboardListenerRelativeLayout
    val loginButton: Button
    val loginEditView: EditText
    val passwordEditView: EditText
}

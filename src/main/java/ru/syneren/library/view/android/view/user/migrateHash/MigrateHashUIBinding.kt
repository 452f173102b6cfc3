/*
 * Lists the views the hash migration screen needs: password entry, the current login, error text,
 * a login button and the recovery and remind-later links. MigrateHashActivity implements this by
 * passing each property on to its ui object.
 */
package ru.syneren.library.view.android.view.user.migrateHash

import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout

interface MigrateHashUIBinding {
    val keyboardListenerLayout: KeyboardListenerRelativeLayout
    val passwordEditView: EditText
    val clearPasswordView: View
    val loginButton: Button
    val authErrorTextView: TextView
    val forgotPasswordView: View
    val coordinator: CoordinatorLayout
    val currentLoginView: TextView
    val remindLaterView: View
}

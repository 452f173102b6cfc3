/*
 * Lists the root container, submit button and four text inputs that the registration activity
 * reads through delegation.
 */
package ru.syneren.library.view.android.view.user.register

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

interface UserRegisterUIBinding {
    val rootView: ViewGroup
    val registerButton: Button
    val firstNameEdit: EditText
    val lastNameEdit: EditText
    val emailEdit: EditText
    val passwordEdit: EditText
}

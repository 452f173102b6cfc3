/*
 * Exposes the screen's root, controls container, input field and action button views to callers.
 */
package ru.syneren.library.view.android.view.user.resetPassword

import android.view.View
import android.widget.EditText

interface UserResetPasswordUIBinding {

    val rootView: View
    val controlsView: View

    val edit: EditText
    val action: View

}

/*
 * Messages the reset-password presenter shows, either after success or on failure.
 */
package ru.syneren.library.view.presenters

interface UserResetPasswordView {
    fun showCheckMail()
    fun showError()
}

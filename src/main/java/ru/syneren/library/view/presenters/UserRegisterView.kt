/*
 * Screen callback the registration presenter uses to report a failed registration.
 */
package ru.syneren.library.view.presenters

interface UserRegisterView {
    fun showError()
}

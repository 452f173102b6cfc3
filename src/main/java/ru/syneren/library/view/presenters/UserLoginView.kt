/*
 * Screen callbacks for user login errors, the loading state and a completed password login.
 */
package ru.syneren.library.view.presenters

interface UserLoginView {

    fun displayInvalidLoginOrPasswordError()
    fun displayUsernameMustBeEmailException()
    fun displayUserBlockedException()
    fun displayUndefinedError()

    fun onLogin()

    fun displayLoading()
}

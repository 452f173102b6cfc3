/*
 * Screen callbacks the publisher login presenter uses for errors, loading and completed login.
 */
package ru.syneren.library.view.presenters

interface PublisherLoginView {

    fun displayInvalidLoginOrPasswordError()
    fun displayUndefinedError()

    fun onLogin()

    fun displayLoading()

}

/*
 * Display states that MigrateHashPresenter drives on its view.
 */
package ru.syneren.library.view.presenters

interface MigrateHashView {
    fun displayLoading()
    fun displayInvalidLoginOrPasswordError()
    fun displayUndefinedError()
}

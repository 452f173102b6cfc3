/*
 * Display states PromocodePresenter drives: loading, success, or one of two errors.
 */
package ru.syneren.library.view.presenters

interface PromocodeView {
    fun displayLoading()
    fun displaySuccess()
    fun displayWrongPromocodeError()
    fun displayEmptyPromocodeError()
}

/*
 * Function object that logs any throwable through LibraryPresenter's logger.
 */
package ru.syneren.library.view.presenters

internal object RegisterDeviceErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        LibraryPresenter.logger.error(e)
    }
}

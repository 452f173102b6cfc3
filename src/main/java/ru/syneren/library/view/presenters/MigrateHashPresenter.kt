/*
 * Runs MigrateHashUseCase with the email and password typed on the screen. Credentials go through
 * an executor built from a factory whose error handler sends InvalidLoginOrPasswordException to a
 * dedicated view error and every other failure to a generic one. After a completed use case the
 * router closes the screen. View and router are nullable, so callbacks that arrive while nothing
 * is attached do nothing.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutor
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.exceptions.InvalidLoginOrPasswordException
import ru.syneren.library.sources.cloud.MigrateHashUseCase

class MigrateHashPresenter(
    migrateHashUseCase: MigrateHashUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<MigrateHashView, MigrateHashRouter>() {

    private val executorsFactory: UseCaseExecutorsFactory = executorsFactoryProvider.create { error ->
        if (error is InvalidLoginOrPasswordException) {
            view?.displayInvalidLoginOrPasswordError()
        } else {
            view?.displayUndefinedError()
        }
    }

    private val migrateHashExecutor: UseCaseExecutor<Unit, MigrateHashUseCase.Params> = executorsFactory.create(migrateHashUseCase) { response, _ ->
        response.await()
        router?.close()
    }

    fun onLoginClick(email: String, password: String) {
        migrateHashExecutor.execute(
            MigrateHashUseCase.Params(
                email, password
            )
        )
    }

    fun onForgotPasswordClick() {
        router?.toResetPassword()
    }

    fun onRemindMeLaterClick() {
        router?.close()
    }
}

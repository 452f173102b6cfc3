/*
 * Turns the registration form's fields into a RegisterUserEmailUseCase run on an executor built
 * from a shared factory. A failure is logged and the view is asked to show an error. A success
 * waits for the job, then routes to the profile. View and router are reached through safe calls,
 * so nothing is shown or routed while either is absent.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.cloud.RegisterUserEmailUseCase
import ru.syneren.log.KLogging

class UserRegisterPresenter(
    registerUserEmailUseCase: RegisterUserEmailUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<UserRegisterView, UserRegisterRouter>() {

    /**
     * This factory-wide error handler only logs; the registration executor below adds its own
     * handler, which logs and also updates the view.
     */
    private val executorsFactory: UseCaseExecutorsFactory = executorsFactoryProvider.create(
        {
            logger.error(it)
        }
    )

    private val registerUserEmailExecutor = executorsFactory.create(registerUserEmailUseCase,
        {
            logger.error(it)
            view?.showError()
        },
        { job, _ ->
            job.await()
            router?.toProfile()
        })

    fun onRegistrationClick(firstName: String, lastName: String, email: String, password: String) {
        // The account type is fixed to EMAIL, and the trailing constructor argument is always
        // passed as null.
        registerUserEmailExecutor.execute(
            RegisterUserEmailUseCase.Params(
                UserAccount.Type.EMAIL,
                email,
                password,
                firstName,
                lastName,
                null
            )
        )
    }

    companion object : KLogging()
}

/*
 * Signs a user in with a login and password or through a social account, then routes to the
 * profile. Both flows run through executors from one factory. Its shared handler logs every
 * failure, maps three known exceptions to specific view errors and falls back to a generic one.
 * Forgot-password and registration clicks only navigate.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.exceptions.InvalidLoginOrPasswordException
import ru.syneren.library.exceptions.UserBlockedException
import ru.syneren.library.exceptions.UsernameMustBeEmailException
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.library.sources.cloud.RegisterUserSocialUseCase
import ru.syneren.log.KLogging

class UserLoginPresenter(
    loginUserUseCase: LoginUserUseCase,
    registerUserSocialUseCase: RegisterUserSocialUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<UserLoginView, UserLoginRouter>() {

    companion object : KLogging()

    /**
     * Both executors come from this factory, so a failed social sign-in is also reported through
     * these view methods.
     */
    private val executorsFactory = executorsFactoryProvider.create { e ->
        logger.error(e)
        when (e) {
            is InvalidLoginOrPasswordException -> viewAttached { displayInvalidLoginOrPasswordError() }
            is UsernameMustBeEmailException -> viewAttached { displayUsernameMustBeEmailException() }
            is UserBlockedException -> viewAttached { displayUserBlockedException() }
            else -> viewAttached { displayUndefinedError() }
        }
    }

    /**
     * await rethrows a failed login, so onLogin and the profile route run only when the use case
     * succeeds.
     */
    private val loginUserExecutor = executorsFactory.create(loginUserUseCase) { deferred, _ ->
        deferred.await()

        viewAttached {
            onLogin()
        }

        routerAttached {
            toProfile()
        }
    }

    /**
     * Unlike password login, a successful social sign-in navigates without calling onLogin on the
     * view.
     */
    private val registerUserSocialExecutor = executorsFactory.create(registerUserSocialUseCase) { deferred, _ ->
        deferred.await()

        routerAttached {
            toProfile()
        }
    }

    fun onLoginClick(login: String, password: String) {
        loginUserExecutor.execute(LoginUserUseCase.Params(login, password))
        viewAttached {
            displayLoading()
        }
    }

    /**
     * No loading state is shown for the social flow. All arguments pass unchanged into the use
     * case params.
     */
    fun onLoginSocialClick(type: UserAccount.Type, token: String, accountId: Long, login: String?, firstName: String?, lastName: String?, picture: String?) {
        registerUserSocialExecutor.execute(RegisterUserSocialUseCase.Params(type, token, accountId, login, firstName, lastName, picture))
    }

    fun onForgotPasswordClick() {
        routerAttached {
            toResetPassword()
        }
    }

    fun onRegistrationClick() {
        routerAttached {
            toRegistration()
        }
    }
}

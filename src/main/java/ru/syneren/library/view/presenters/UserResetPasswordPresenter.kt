/*
 * Drives two password flows, each through its own executor from one shared factory. One flow
 * requests a reset mail for an email address. The other submits a new password along with a reset
 * token and the user and account ids. Both flows end the same way on success: they wait for the
 * job, show the check-mail message and route to login. Failures show an error.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.ForgotUserPasswordUseCase
import ru.syneren.library.sources.cloud.ResetUserPasswordUseCase
import ru.syneren.log.KLogging

class UserResetPasswordPresenter(
    forgotUserPasswordUseCase: ForgotUserPasswordUseCase,
    resetUserPasswordUseCase: ResetUserPasswordUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<UserResetPasswordView, UserResetPasswordRouter>() {

    /**
     * Unlike the per-executor onError handlers below, which only show the error, this factory-wide
     * handler also logs it.
     */
    private val executorsFactory: UseCaseExecutorsFactory = executorsFactoryProvider.create(
        {
            logger.error(it)
            view?.showError()
        }
    )

    private val forgotUserPasswordExecutor = executorsFactory.create(forgotUserPasswordUseCase,
        onError = { view?.showError() },
        onObtain = { job, _ ->
            job.await()
            view?.showCheckMail()
            router?.toLogin()
        })

    /**
     * A successful reset shows the same check-mail message as the forgot flow before returning to
     * login.
     */
    private val resetUserPasswordExecutor = executorsFactory.create(resetUserPasswordUseCase,
        onError = { view?.showError() },
        onObtain = { job, _ ->
            job.await()
            view?.showCheckMail()
            router?.toLogin()
        })

    fun onForgotPasswordClick(email: String) {
        forgotUserPasswordExecutor.execute(ForgotUserPasswordUseCase.Params(email))
    }

    fun onResetPasswordClick(resetToken: String, password: String, appUserId: String, appUserAccountId: String) {
        // Arguments are positional, in the order token, password, user id, account id, so they
        // must match the Params constructor order.
        resetUserPasswordExecutor.execute(
            ResetUserPasswordUseCase.Params(
                resetToken,
                password,
                appUserId,
                appUserAccountId
            )
        )
    }

    companion object : KLogging()
}

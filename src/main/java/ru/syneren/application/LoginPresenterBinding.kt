/*
 * Builds a UserLoginPresenter for a Kodein binding by fetching its two use cases and executor
 * factory provider from the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.library.sources.cloud.RegisterUserSocialUseCase
import ru.syneren.library.view.presenters.UserLoginPresenter

object LoginPresenterBinding : (NoArgSimpleBindingKodein<*>) -> UserLoginPresenter {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): UserLoginPresenter {
        // Each lookup passes a class token and no tag, so it resolves the untagged binding for
        // exactly that class.
        val loginUserUseCase: LoginUserUseCase =
            kodein.dkodein.Instance(ClassTypeToken(LoginUserUseCase::class.java), null)
        val registerUserUseCase: RegisterUserSocialUseCase =
            kodein.dkodein.Instance(ClassTypeToken(RegisterUserSocialUseCase::class.java), null)
        val ueff: UseCaseExecutorsFactoryProvider =
            kodein.dkodein.Instance(ClassTypeToken(UseCaseExecutorsFactoryProvider::class.java), null)

        // Arguments go in constructor order: login use case, social registration use case,
        // executor provider.
        return UserLoginPresenter(loginUserUseCase, registerUserUseCase, ueff)
    }
}

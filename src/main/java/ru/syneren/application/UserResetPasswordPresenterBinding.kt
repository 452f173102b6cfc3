/*
 * Supplies a Kodein binding body that builds a UserResetPasswordPresenter from the forgot-password
 * and reset-password use cases plus the executors factory provider, each fetched untagged from the
 * container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.ForgotUserPasswordUseCase
import ru.syneren.library.sources.cloud.ResetUserPasswordUseCase
import ru.syneren.library.view.presenters.UserResetPasswordPresenter

object UserResetPasswordPresenterBinding : (NoArgSimpleBindingKodein<*>) -> UserResetPasswordPresenter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): UserResetPasswordPresenter {
        // The two password use cases are distinct types with separate bindings, while the
        // executors provider is the same type requested by the bookmarks and registration
        // presenter bindings.
        return UserResetPasswordPresenter(
            receiver.dkodein.Instance(
                ClassTypeToken(ForgotUserPasswordUseCase::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(ResetUserPasswordUseCase::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(UseCaseExecutorsFactoryProvider::class.java), null
            )
        )
    }
}

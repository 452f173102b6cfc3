/*
 * Supplies a Kodein binding body that builds a UserRegisterPresenter from the untagged
 * email-registration use case and the executors factory provider.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.RegisterUserEmailUseCase
import ru.syneren.library.view.presenters.UserRegisterPresenter

object UserRegisterPresenterBinding : (NoArgSimpleBindingKodein<*>) -> UserRegisterPresenter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): UserRegisterPresenter {
        // The registration use case is passed first and the executors provider second, matching
        // the constructor's parameter order.
        return UserRegisterPresenter(
            receiver.dkodein.Instance(
                ClassTypeToken(RegisterUserEmailUseCase::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(UseCaseExecutorsFactoryProvider::class.java), null
            )
        )
    }
}

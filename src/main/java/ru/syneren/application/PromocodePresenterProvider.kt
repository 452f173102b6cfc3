/*
 * Provides a lambda that creates a PromocodePresenter from ActivatePromocodeUseCase and the
 * executors factory provider, both resolved from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.ActivatePromocodeUseCase
import ru.syneren.library.view.presenters.PromocodePresenter

/**
 * Dependencies are fetched each time this lambda is invoked.
 */
internal val PromocodePresenterProvider: NoArgSimpleBindingKodein<*>.() -> PromocodePresenter = {
    PromocodePresenter(
            instance<ActivatePromocodeUseCase>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}

/*
 * Provides a lambda that builds a PublisherLoginPresenter from the aggregate application-settings
 * use case and the executors factory provider, both taken from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.aggregate.AggregateGetApplicationSettingsUseCase
import ru.syneren.library.view.presenters.PublisherLoginPresenter

/**
 * A missing binding for either type throws when this lambda runs.
 */
internal val PublisherLoginPresenterProvider: NoArgSimpleBindingKodein<*>.() -> PublisherLoginPresenter = {
    PublisherLoginPresenter(
            instance<AggregateGetApplicationSettingsUseCase>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}

/*
 * Provides a lambda that creates a MigrateHashPresenter from MigrateHashUseCase and the executors
 * factory provider, both taken from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.cloud.MigrateHashUseCase
import ru.syneren.library.view.presenters.MigrateHashPresenter

/**
 * The Kodein binding receiver makes the bare instance() calls available.
 */
internal val MigrateHashPresenterProvider: NoArgSimpleBindingKodein<*>.() -> MigrateHashPresenter = {
    MigrateHashPresenter(
            instance<MigrateHashUseCase>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}

/*
 * Builds an AggregateGetApplicationSettingsUseCase by pulling its three constructor arguments out
 * of the Kodein container, so a binding can use this object instead of an inline lambda.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.AggregateGetApplicationSettingsUseCase
import ru.syneren.library.sources.cloud.CloudGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.LocalGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.dao.PublisherUsersDao

/**
 * As a plain (NoArgSimpleBindingKodein) -> T function, it fits where Kodein expects a receiver
 * lambda for a no-argument binding.
 */
internal object AggregateGetApplicationSettingsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> AggregateGetApplicationSettingsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AggregateGetApplicationSettingsUseCase =
        AggregateGetApplicationSettingsUseCase(
            receiver.dkodein.Instance(ClassTypeToken(LocalGetApplicationSettingsUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(CloudGetApplicationSettingsUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(PublisherUsersDao::class.java), null)
        )
}

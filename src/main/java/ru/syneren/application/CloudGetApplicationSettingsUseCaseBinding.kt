/*
 * Kodein creator that assembles a CloudGetApplicationSettingsUseCase from seven container lookups,
 * one for each constructor argument, in declaration order.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.CloudGetApplicationSettingsUseCase

object CloudGetApplicationSettingsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> CloudGetApplicationSettingsUseCase {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CloudGetApplicationSettingsUseCase {
        // The lookups run each time Kodein invokes this creator, not when the container is built,
        // so an unbound parameter type shows up only then, as a lookup error.
        return CloudGetApplicationSettingsUseCase(receiver.instance(),
                                                  receiver.instance(),
                                                  receiver.instance(),
                                                  receiver.instance(),
                                                  receiver.instance(),
                                                  receiver.instance(),
                                                  receiver.instance())
    }
}

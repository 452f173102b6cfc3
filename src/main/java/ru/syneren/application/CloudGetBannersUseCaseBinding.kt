/*
 * Kodein creator for CloudGetBannersUseCase, resolving both of its constructor arguments from the
 * container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.CloudGetBannersUseCase

object CloudGetBannersUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> CloudGetBannersUseCase {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CloudGetBannersUseCase {
        // The type each argument requests comes from the matching parameter, so both types need
        // bindings.
        return CloudGetBannersUseCase(
                receiver.instance(),
                receiver.instance())
    }
}

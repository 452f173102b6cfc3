/*
 * Builds an ActivatePromocodeUseCase for a Kodein binding, filling its four constructor arguments
 * from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.ActivatePromocodeUseCase

object ActivatePromocodeUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> ActivatePromocodeUseCase {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ActivatePromocodeUseCase {
        // Each instance() call takes its requested type from the parameter it fills, so a missing
        // binding for any one fails when this creator runs.
        return ActivatePromocodeUseCase(
                receiver.instance(),
                receiver.instance(),
                receiver.instance(),
                receiver.instance())
    }
}

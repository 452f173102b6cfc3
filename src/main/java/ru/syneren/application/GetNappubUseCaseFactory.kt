/*
 * Creates a GetNappubUseCase, with Kodein resolving its one constructor dependency from the
 * inferred parameter type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.epub.useCases.GetNappubUseCase

internal object GetNappubUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> GetNappubUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetNappubUseCase =
        GetNappubUseCase(receiver.instance())
}

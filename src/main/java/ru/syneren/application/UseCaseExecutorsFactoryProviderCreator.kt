/*
 * Builds a UseCaseExecutorsFactoryProvider only from the ioContext and displayContext of the
 * LibraryModule it holds; it makes no container lookups, so the receiver goes unused.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.UseCaseExecutorsFactoryProvider

class UseCaseExecutorsFactoryProviderCreator(private val scope: LibraryModule) :
        (NoArgSimpleBindingKodein<*>) -> UseCaseExecutorsFactoryProvider {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): UseCaseExecutorsFactoryProvider =
            UseCaseExecutorsFactoryProvider(scope.ioContext, scope.displayContext)
}

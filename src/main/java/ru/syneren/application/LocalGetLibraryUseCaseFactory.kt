/*
 * Builds a LocalGetLibraryUseCase from eight container lookups. The type of each lookup is
 * inferred from the constructor parameter in the same position, so each argument resolves
 * whichever binding matches that parameter's type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.aggregate.LocalGetLibraryUseCase

internal object LocalGetLibraryUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> LocalGetLibraryUseCase {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): LocalGetLibraryUseCase = LocalGetLibraryUseCase(
        kodein.instance(),
        kodein.instance(),
        kodein.instance(),
        kodein.instance(),
        kodein.instance(),
        kodein.instance(),
        kodein.instance(),
        kodein.instance()
    )
}

/*
 * Builds a SearchUseCase from the Api, the cloud library issues use case and a
 * GetMagazinesUseCase, all resolved from Kodein.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.aggregate.CloudGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.cloud.SearchUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.GetMagazinesUseCase

object SearchUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> SearchUseCase {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): SearchUseCase = with(bindingKodein) {
        // Resolving CloudGetLibraryIssuesDataUseCase here also requires every dependency of the
        // binding that provides it.
        SearchUseCase(
            instance<Api>(),
            instance<CloudGetLibraryIssuesDataUseCase>(),
            instance<GetMagazinesUseCase>()
        )
    }
}

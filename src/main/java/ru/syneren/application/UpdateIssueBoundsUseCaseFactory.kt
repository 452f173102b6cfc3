/*
 * Builds an UpdateIssueBoundsUseCase from the Api and the IssuesDao, both looked up in Kodein by
 * type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.UpdateIssueBoundsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.IssuesDao

object UpdateIssueBoundsUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> UpdateIssueBoundsUseCase {

    /**
     * Api is the same type SearchUseCaseFactory requests, so both share whatever that binding
     * supplies.
     */
    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): UpdateIssueBoundsUseCase = with(bindingKodein) {
        UpdateIssueBoundsUseCase(
            instance<Api>(),
            instance<IssuesDao>()
        )
    }
}

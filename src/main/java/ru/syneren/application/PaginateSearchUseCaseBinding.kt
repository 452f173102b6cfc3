/*
 * Wraps the container's untagged Api in a new PaginateSearchUseCase on every invoke, reaching
 * dkodein through a cast of the receiver to DKodeinAware, which throws if the receiver lacks it.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.cloud.PaginateSearchUseCase
import ru.syneren.library.sources.cloud.base.Api

internal object PaginateSearchUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> PaginateSearchUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PaginateSearchUseCase =
            PaginateSearchUseCase((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(Api::class.java), null))
}

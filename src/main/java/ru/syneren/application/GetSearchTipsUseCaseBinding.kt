/*
 * Builds a GetSearchTipsUseCase from the untagged Api and UsersDao bound in the container,
 * resolved in that order through the receiver cast to DKodeinAware; no state is kept, so each
 * invoke yields a new use case.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.cloud.GetSearchTipsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UsersDao

internal object GetSearchTipsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> GetSearchTipsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetSearchTipsUseCase {
        val aware = receiver as DKodeinAware
        return GetSearchTipsUseCase(
                aware.dkodein.Instance(ClassTypeToken(Api::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(UsersDao::class.java), null))
    }
}

/*
 * Builds a GetTagsUseCase on top of the GetMagazinesUseCase and TagsDao taken from the container,
 * so each invoke also resolves GetMagazinesUseCase together with whatever its own binding needs
 * from the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.GetTagsUseCase
import ru.syneren.library.sources.local.dao.TagsDao

internal object GetTagsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> GetTagsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetTagsUseCase {
        val aware = receiver as DKodeinAware
        return GetTagsUseCase(
                aware.dkodein.Instance(ClassTypeToken(GetMagazinesUseCase::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(TagsDao::class.java), null))
    }
}

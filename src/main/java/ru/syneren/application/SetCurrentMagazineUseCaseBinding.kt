/*
 * Creates a SetCurrentMagazineUseCase around the untagged MagazinesDao from the container, the
 * same type and tag that GetMagazinesUseCaseBinding resolves; a new use case is built on each
 * invoke.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.SetCurrentMagazineUseCase
import ru.syneren.library.sources.local.dao.MagazinesDao

internal object SetCurrentMagazineUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> SetCurrentMagazineUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): SetCurrentMagazineUseCase =
            SetCurrentMagazineUseCase((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null))
}

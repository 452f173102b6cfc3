/*
 * Supplies a Kodein binding body that builds a LocalGetBannersUseCase from the untagged BannersDao
 * binding, resolved through the receiver's direct container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetBannersUseCase
import ru.syneren.library.sources.local.dao.BannersDao

object BannersUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetBannersUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetBannersUseCase {
        // The null tag selects the binding registered without a tag.
        return LocalGetBannersUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(BannersDao::class.java), null
            )
        )
    }
}

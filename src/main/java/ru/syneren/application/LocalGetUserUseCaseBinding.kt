/*
 * Builds a LocalGetUserUseCase from the untagged UsersDao and UserAccountsDao bound in the
 * container, passed by position in that order; the receiver is cast to DKodeinAware to reach
 * dkodein, and the cast throws if the receiver does not implement it.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetUserUseCase
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object LocalGetUserUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetUserUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetUserUseCase {
        val aware = receiver as DKodeinAware
        return LocalGetUserUseCase(
                aware.dkodein.Instance(ClassTypeToken(UsersDao::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(UserAccountsDao::class.java), null))
    }
}

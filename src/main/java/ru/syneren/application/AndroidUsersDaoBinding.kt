/*
 * Each call builds a new AndroidUsersDao with no dependencies, so the receiver goes unused.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidUsersDao

object AndroidUsersDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidUsersDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidUsersDao {
        return AndroidUsersDao()
    }
}

/*
 * Each call builds a new AndroidUserAccountsDao with no dependencies, so the Kodein receiver goes
 * unused.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidUserAccountsDao

object AndroidUserAccountsDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidUserAccountsDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidUserAccountsDao {
        return AndroidUserAccountsDao()
    }
}

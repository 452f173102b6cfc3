/*
 * Supplies an AndroidArticlesMetaDao to a Kodein no-argument binding; its one constructor argument
 * is looked up in the container by the expected parameter type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidArticlesMetaDao

object ArticlesMetaDaoFactory : (NoArgSimpleBindingKodein<*>) -> AndroidArticlesMetaDao {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidArticlesMetaDao {
        return AndroidArticlesMetaDao(dk.instance())
    }
}

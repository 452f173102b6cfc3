/*
 * Supplies an AndroidArticleStorageStatesDao to a Kodein no-argument binding, resolving its single
 * constructor dependency from the container by the parameter's type at call time.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidArticleStorageStatesDao

object ArticleStorageStatesDaoFactory : (NoArgSimpleBindingKodein<*>) -> AndroidArticleStorageStatesDao {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidArticleStorageStatesDao {
        return AndroidArticleStorageStatesDao(dk.instance())
    }
}

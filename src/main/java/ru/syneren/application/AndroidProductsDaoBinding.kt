/*
 * Supplies an AndroidProductsDao to the Kodein container. It resolves the DAO's one constructor
 * dependency from the container, inferring its type from the parameter.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidProductsDao

object AndroidProductsDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidProductsDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidProductsDao {
        return AndroidProductsDao(receiver.instance())
    }
}

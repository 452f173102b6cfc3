/*
 * Supplies an AndroidPublishersDao to the Kodein container. It resolves the DAO's one constructor
 * dependency from the container, inferring its type from the parameter.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidPublishersDao

object AndroidPublishersDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidPublishersDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidPublishersDao {
        return AndroidPublishersDao(receiver.instance())
    }
}

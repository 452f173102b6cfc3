/*
 * Supplies an AndroidPublisherUsersDao to the Kodein container. It resolves its single constructor
 * dependency from the container, with the type inferred from the parameter.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidPublisherUsersDao

object AndroidPublisherUsersDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidPublisherUsersDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidPublisherUsersDao {
        return AndroidPublisherUsersDao(receiver.instance())
    }
}

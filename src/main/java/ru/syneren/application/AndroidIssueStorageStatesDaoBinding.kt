/*
 * Supplies an AndroidIssueStorageStatesDao to the Kodein container. It resolves both constructor
 * arguments from the container, each typed by its parameter position.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidIssueStorageStatesDao

object AndroidIssueStorageStatesDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidIssueStorageStatesDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidIssueStorageStatesDao {
        // A missing binding for either argument makes this invocation fail.
        return AndroidIssueStorageStatesDao(receiver.instance(), receiver.instance())
    }
}

/*
 * Supplies an AndroidIssuesDao to the Kodein container. It resolves the DAO's single constructor
 * dependency from the container by the parameter's declared type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidIssuesDao

object AndroidIssuesDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidIssuesDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidIssuesDao {
        return AndroidIssuesDao(receiver.instance())
    }
}

/*
 * Creates a DeletingIssueIds through its empty constructor on every call; the container argument
 * is not consulted.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.DeletingIssueIds

internal object DeletingIssueIdsFactory : (NoArgSimpleBindingKodein<*>) -> DeletingIssueIds {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): DeletingIssueIds = DeletingIssueIds()
}

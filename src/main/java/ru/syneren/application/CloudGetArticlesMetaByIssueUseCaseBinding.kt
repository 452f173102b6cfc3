/*
 * Kodein creator for CloudGetArticlesMetaByIssueUseCase that resolves its five constructor
 * arguments from the container by their parameter types.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase

object CloudGetArticlesMetaByIssueUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> CloudGetArticlesMetaByIssueUseCase {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CloudGetArticlesMetaByIssueUseCase {
        // Adding or removing a constructor parameter means adding or removing one instance() line
        // here to match.
        return CloudGetArticlesMetaByIssueUseCase(
                receiver.instance(),
                receiver.instance(),
                receiver.instance(),
                receiver.instance(),
                receiver.instance())
    }
}

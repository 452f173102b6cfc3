/*
 * Supplies a Kodein binding body that builds a LocalGetIssuesWithPreviewsUseCase from two DAOs and
 * two holders, one for the sort rule and one for the selected tags, all fetched untagged from the
 * container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.PreviewsDao

object IssuesWithPreviewsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetIssuesWithPreviewsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetIssuesWithPreviewsUseCase {
        // Each argument's type token fixes its type, so reordering the constructor's parameters
        // without reordering these calls fails to compile.
        return LocalGetIssuesWithPreviewsUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(IssuesDao::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(PreviewsDao::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(IssuesSortRuleHolder::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(IssuesSelectedTagsHolder::class.java), null
            )
        )
    }
}

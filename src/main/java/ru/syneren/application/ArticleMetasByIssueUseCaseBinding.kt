/*
 * Supplies a Kodein binding body that builds a LocalGetArticleMetasByIssueUseCase from the
 * container's untagged ArticlesMetaDao, so that DAO must be bound before this factory runs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetArticleMetasByIssueUseCase
import ru.syneren.library.sources.local.dao.ArticlesMetaDao

object ArticleMetasByIssueUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetArticleMetasByIssueUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetArticleMetasByIssueUseCase {
        // Each call constructs a new use case instance.
        return LocalGetArticleMetasByIssueUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(ArticlesMetaDao::class.java), null
            )
        )
    }
}

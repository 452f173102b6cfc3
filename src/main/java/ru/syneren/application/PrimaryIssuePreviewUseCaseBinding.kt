/*
 * Supplies a Kodein binding body that builds a LocalGetPrimaryIssuePreviewUseCase from the
 * untagged PreviewsDao. Whether that DAO instance is shared with other consumers depends on how
 * the DAO itself is bound.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.dao.PreviewsDao

object PrimaryIssuePreviewUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetPrimaryIssuePreviewUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetPrimaryIssuePreviewUseCase {
        return LocalGetPrimaryIssuePreviewUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(PreviewsDao::class.java), null
            )
        )
    }
}

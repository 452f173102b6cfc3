/*
 * Supplies a Kodein binding body that builds a LocalGetIssuePreviewsUseCase around the untagged
 * PreviewsDao, which is the same DAO type the primary-preview and issues-with-previews bindings
 * request.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LocalGetIssuePreviewsUseCase
import ru.syneren.library.sources.local.dao.PreviewsDao

object IssuePreviewsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetIssuePreviewsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetIssuePreviewsUseCase {
        return LocalGetIssuePreviewsUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(PreviewsDao::class.java), null
            )
        )
    }
}

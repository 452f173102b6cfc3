/*
 * Creates a SetBookmarksSortRuleUseCase wired to the bookmarks sort rule holder from the
 * container. The named argument fixes the lookup to that parameter's type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.local.SetBookmarksSortRuleUseCase

internal object SetBookmarksSortRuleUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> SetBookmarksSortRuleUseCase {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): SetBookmarksSortRuleUseCase = SetBookmarksSortRuleUseCase(
        bookmarksSortRuleHolder = kodein.instance()
    )
}

/*
 * Builds a LocalGetChapterUseCase with its one dependency resolved by Kodein; DiModuleSetup binds
 * this concrete type as the GetChapterUseCase implementation.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.epub.useCases.local.LocalGetChapterUseCase

internal object LocalGetChapterUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> LocalGetChapterUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetChapterUseCase =
        LocalGetChapterUseCase(receiver.instance())
}

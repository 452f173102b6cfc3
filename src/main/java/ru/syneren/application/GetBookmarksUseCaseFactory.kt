/*
 * Builds a GetBookmarksUseCase whose only dependency is the untagged BookmarksDao binding, looked
 * up directly from the receiver's container each time invoke runs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.sources.local.dao.BookmarksDao

internal object GetBookmarksUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> GetBookmarksUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetBookmarksUseCase {
        val bookmarksDao = receiver.dkodein.Instance(ClassTypeToken(BookmarksDao::class.java), null)
        return GetBookmarksUseCase(bookmarksDao)
    }
}

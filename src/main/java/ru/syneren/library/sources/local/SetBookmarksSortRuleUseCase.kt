/*
 * Stores a chosen bookmark sort rule in a shared holder, asynchronously within the caller's
 * coroutine scope.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder

class SetBookmarksSortRuleUseCase(private val bookmarksSortRuleHolder: BookmarksSortRuleHolder)
    : UseCase<Unit, SetBookmarksSortRuleUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Unit> = scope.async {
        // Only writes the holder; unlike the issue sort and tag use cases, no observer is notified
        // of the change.
        bookmarksSortRuleHolder.sortRule = params.sortRule
    }

    data class Params(val sortRule: Bookmark.SortRule)
}

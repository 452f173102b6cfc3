/*
 * Returns every stored bookmark through a Deferred started in the caller's coroutine scope; it
 * takes no parameters, so callers pass null and get an unfiltered list.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.dao.BookmarksDao

class GetBookmarksUseCase(
    private val bookmarksDao: BookmarksDao
): UseCase<List<Bookmark>, Void?> {
    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Bookmark>> {
        return scope.async {
            bookmarksDao.all()
        }
    }
}

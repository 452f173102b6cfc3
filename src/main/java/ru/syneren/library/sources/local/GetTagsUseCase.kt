/*
 * Loads the tags that belong to the magazines GetMagazinesUseCase resolves, so it follows the same
 * configuration rules and fails with the same exceptions.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Tag
import ru.syneren.library.execute
import ru.syneren.library.sources.local.dao.TagsDao

class GetTagsUseCase(
        private val getMagazinesUseCase: GetMagazinesUseCase,
        private val tagsDao: TagsDao
) : UseCase<List<Tag>, Void?> {
    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Tag>> {
        return scope.async {
            // The inner use case is started in the same scope and awaited, so its failure
            // propagates here; only the magazine ids are passed on.
            val magazines = getMagazinesUseCase.execute(scope).await().map { it.id }
            tagsDao.allByMagazineIds(magazines)
        }
    }
}

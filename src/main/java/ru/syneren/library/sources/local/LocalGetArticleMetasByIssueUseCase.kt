/*
 * Reads article metadata for one issue from the local DAO inside an async block on the given
 * scope. It takes the cloud use case's Params type, so the local and cloud lookups accept the same
 * issue-id parameter.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase
import ru.syneren.library.sources.local.dao.ArticlesMetaDao

class LocalGetArticleMetasByIssueUseCase(private val articlesMetaDao: ArticlesMetaDao) :
    UseCase<List<ArticleMeta>, CloudGetArticlesMetaByIssueUseCase.Params> {

    override fun execute(params: CloudGetArticlesMetaByIssueUseCase.Params, scope: CoroutineScope): Deferred<List<ArticleMeta>> = scope.async {
        articlesMetaDao.byIssueId(params.issueId)
    }

}

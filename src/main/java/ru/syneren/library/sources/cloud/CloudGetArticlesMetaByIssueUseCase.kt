/*
 * Synchronises the article metadata of one locally known issue with the server. Articles whose
 * update time or checksum changed are marked unsynchronized. If any article is changed or new, the
 * issue is marked unsynchronized too. The server list is then stored, and clearNotActual receives
 * it with the issue id.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao

class CloudGetArticlesMetaByIssueUseCase(
        private val api: Api,
        private val articlesMetaDao: ArticlesMetaDao,
        private val articleStorageStatesDao: ArticleStorageStatesDao,
        private val issuesDao: IssuesDao,
        private val issueStorageStatesDao: IssueStorageStatesDao
) : UseCase<List<ArticleMeta>, CloudGetArticlesMetaByIssueUseCase.Params> {
    override fun execute(params: Params, scope: CoroutineScope): Deferred<List<ArticleMeta>> {
        return scope.async {
            // An unknown issue fails the Deferred before any network call is made.
            val issue = issuesDao.byId(params.issueId) ?: throw IssueNotFoundException(params.issueId)
            val response = api.articlesMeta(issue.id, issue.magazineId)

            val oldMetaes = articlesMetaDao.byIssueId(params.issueId)
            var isAllArticlesActual = true;
            response.forEach {
                // если у уже известной статьи изменились чексумма или время обновления,
                // то её нужно скачать заново
                oldMetaes.find{ oldMeta ->  oldMeta.id == it.id }?.also{ oldMeta ->
                    if (oldMeta.fileUpdateTime != it.fileUpdateTime || oldMeta.checkSum != it.checkSum) {
                        articleStorageStatesDao.save(articleStorageStatesDao.byArticleMetaId(it.id).copy(isSynchronized = false))
                        isAllArticlesActual = false
                    }
                } ?: run { isAllArticlesActual = false }
            }

            // This path only ever sets the issue to unsynchronized; a fully unchanged response
            // leaves the issue state untouched.
            if (!isAllArticlesActual) {
                issueStorageStatesDao.byIssue(issue).also {
                    // Skips the write when the issue is already marked unsynchronized.
                    if (it.isSynchronized != isAllArticlesActual)
                        issueStorageStatesDao.save(it.copy(isSynchronized = isAllArticlesActual))
                }
            }

            // The fresh metas are saved before clearNotActual is called with the same list.
            articlesMetaDao.save(response)
            articlesMetaDao.clearNotActual(response, params.issueId)

            response
        }
    }

    data class Params(val issueId: Long)
}

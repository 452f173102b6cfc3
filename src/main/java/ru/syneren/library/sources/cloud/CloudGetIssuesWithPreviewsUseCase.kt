/*
 * Fetches issues with previews for the requested magazines from the API, reconciles them with the
 * local database and returns them filtered by tags and sorted. execute runs everything inside one
 * async on the caller's scope. It first calls migrate to move stored data from old issue ids to
 * new ones, then fills missing sizes from local rows and marks stored issues unsynchronized when
 * their article metadata changed. After that it replaces local issues, tags and previews, and
 * orders the result by the held sort rule. migrate has to run before the local lookups, because it
 * deletes old issue rows and re-keys storage states and article metadata.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.aggregate.IssueWithPreviews
import ru.syneren.library.sources.GetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.PreviewsDao
import ru.syneren.library.sources.local.dao.TagsDao
import ru.syneren.library.sources.local.dao.TransactionsDao

class CloudGetIssuesWithPreviewsUseCase(
    private val api: Api,
    private val issuesDao: IssuesDao,
    private val previewsDao: PreviewsDao,
    private val transactionsDao: TransactionsDao,
    private val issueStorageStatesDao: IssueStorageStatesDao,
    private val articlesMetaDao: ArticlesMetaDao,
    private val tagsDao: TagsDao,
    private val issuesSortRuleHolder: IssuesSortRuleHolder,
    private val issuesSelectedTagsHolder: IssuesSelectedTagsHolder,
    private val napResourcesManager: NapResourcesManager
) : GetIssuesWithPreviewsUseCase {

    /**
     * An exception from any API or DAO call completes the returned Deferred exceptionally and is
     * rethrown on await.
     */
    override fun execute(params: GetIssuesWithPreviewsUseCase.Params, scope: CoroutineScope): Deferred<List<IssueWithPreviews>> {
        return scope.async {
            val remoteIssuesWithPreviews =
                params.magazineIds
                    .flatMap { magazineId ->
                        api.issuesWithPreviews(magazineId)
                    }

            // Migration comes first, so later lookups by remote id find the storage states and
            // article metadata that were moved to the new ids.
            val migratedRemoteIssuesWithPreviews =
                migrate(remoteIssuesWithPreviews)

            val remoteIssues =
                migratedRemoteIssuesWithPreviews
                    .map { it.issue }

            val remoteIssuesIds = remoteIssues
                .map { it.id }

            val localIssues = issuesDao.byIds(remoteIssuesIds)
            val localIssuesMap = localIssues.associateBy { it.id }
            // Remote sizes win, and local ones only fill nulls: remote landSize null with local
            // 120 gives 120, while remote 80 stays 80.
            val remoteIssuesWithPreviewsUpdateSizes = migratedRemoteIssuesWithPreviews.map {
                val updateSizes = localIssuesMap[it.issue.id]
                return@map it.copy(
                    issue = it.issue.copy(
                        landSize = it.issue.landSize ?: updateSizes?.landSize,
                        portSize = it.issue.portSize ?: updateSizes?.portSize,
                        )
                )
            }
            // These size-filled issues are what get saved. The filter below keeps only issues
            // already stored locally whose updateTime differs; for a new id the let yields null,
            // and null == true is false.
            val remoteIssuesUpdateSizes = remoteIssuesWithPreviewsUpdateSizes
                .map { it.issue }
            //проверка на то что какой-то из скачанных выпусков обновлен
            val changedLocalIssues = remoteIssuesUpdateSizes
                .filter { issue -> localIssuesMap[issue.id]?.let { issue.updateTime != it.updateTime } == true }

            //сравниваем странички скачанного выпуска с локальными, при различии выпуск помечается несинхронизированным
            changedLocalIssues
                .forEach { issue ->
                    val issueStorageState = issueStorageStatesDao.byIssue(issue)
                    // Only issues that are both stored and currently marked synchronized get
                    // compared, so each comparison costs one articlesMeta API call per such issue.
                    if (issueStorageState.isStorage && issueStorageState.isSynchronized) {
                        val remoteArticlesMeta = api.articlesMeta(issue.id, issue.magazineId)
                        val localArticlesMeta = articlesMetaDao.byIssueId(issue.id)
                        val localArticlesMetaMap = localArticlesMeta
                            .associateBy { it.id }
                        // && binds tighter than ||, so an article counts as changed when it is
                        // missing locally, when its index differs, or when its checksum differs
                        // while the local fileUpdateTime is not the issue's new updateTime. For
                        // example, equal checksums with index 3 against 4 count as changed.
                        val isChanged = remoteArticlesMeta.any {
                            val lam = localArticlesMetaMap[it.id]
                            if (lam != null) {
                                it.checkSum != lam.checkSum && lam.fileUpdateTime != issue.updateTime || it.index != lam.index
                            } else true
                        }

                        //верификация
                        if (isChanged || localArticlesMeta.size > remoteArticlesMeta.size) {
                            // A longer local list means articles vanished remotely, which the any
                            // check cannot see. Only the isSynchronized flag is cleared here;
                            // nothing else in this method deletes stored files.
                            issueStorageStatesDao.save(
                                issueStorageState.copy(
                                    isSynchronized = false
                                )
                            )
                        }
                    }
                }

            // Called once per magazine id with the whole fetched list, before the save below.
            params.magazineIds
                .forEach { magazineId ->
                    issuesDao.clearNotActual(remoteIssuesUpdateSizes, magazineId)
                }

            issuesDao.save(remoteIssuesUpdateSizes)
            val tags =
                params.magazineIds
                .flatMap { magazineId ->
                    api.issueTags(magazineId)
                }

            tagsDao.save(tags)
            // Previews come from the migrated list because size filling touches only the issue.
            // Each issue then has its previews cleared against its own current preview ids.
            previewsDao.save(migratedRemoteIssuesWithPreviews.flatMap { it.previews })
            migratedRemoteIssuesWithPreviews.forEach { issueWithPreviews ->
                previewsDao.clearNotActual(issueWithPreviews.previews.map { it.id }, issueWithPreviews.issue.id)
            }

            val sortRule = issuesSortRuleHolder.sortRule
            // A non-null params.selectedTagIds overrides the held selection, and an empty set
            // disables tag filtering.
            val selectedTagsIds = params.selectedTagIds?: issuesSelectedTagsHolder.selectedTagIds

            // Both sorts are stable, so the later publishTime sort is the primary key and id
            // breaks ties: with equal publishTime, ids 5 and 7 come out as 7 then 5.
            val result1 = remoteIssuesWithPreviewsUpdateSizes
                .filter { if (selectedTagsIds.isNotEmpty()) it.issue.tagIds.any { tagId -> selectedTagsIds.contains(tagId) } else true }
                .sortedByDescending { it.issue.id }
                .sortedByDescending { it.issue.publishTime }

            return@async when(sortRule) {

                Issue.SortRule.BY_BOUGHT_OR_STORAGE -> {


                    // Stable sorts again, giving bought issues first, then stored ones, then the
                    // publish-time and id order. An issue without a storage state counts as not
                    // stored.
                    result1
                        .sortedByDescending { issueWithPriviews ->
                            issueStorageStatesDao.byIssues(remoteIssuesUpdateSizes)
                                    .associateBy { it.issueId }[issueWithPriviews.issue.id]?.isStorage ?: false
                        }
                        .sortedByDescending {
                            // An issue counts as bought only when it has a productId and
                            // transactionsDao returns a non-null result for it.
                            return@sortedByDescending it.issue.productId?.let { productId -> transactionsDao.byProductId(productId) } != null
                        }

                }

                // Keeps the tag-filtered publish-time order unchanged.
                Issue.SortRule.BY_NEW -> {
                    result1
                }
            }
        }
    }

    /**
     * Re-keys local data for remote issues that carry an oldIssueId: the storage state, the
     * article metadata, stored resources when isStorage is set, and the sizes from the old issue
     * row. Items without oldIssueId, or without a not-verified state for it, pass through
     * unchanged.
     */
    private fun migrate(
        remoteIssuesWithPreviews: List<IssueWithPreviews>
    ): List<IssueWithPreviews> {

        val oldIssuesIds = remoteIssuesWithPreviews.mapNotNull { it.oldIssueId }
        // Keyed by issueId, which here is the old id.
        val localIssueStorageStateMapByOldIssueId = issueStorageStatesDao.notVerifiedByIssueIds(oldIssuesIds).associateBy { it.issueId }


        val newRemoteIssuesWithPreviews = remoteIssuesWithPreviews.map { remoteIssueWithPreviews ->
            val remoteIssue = remoteIssueWithPreviews.issue
            val remoteIssuePreviews = remoteIssueWithPreviews.previews
            val oldIssueId = remoteIssueWithPreviews.oldIssueId
            if (oldIssueId == null) {
                return@map remoteIssueWithPreviews
            }

            //переносим сохраненый выпуск с одного id на новый
            localIssueStorageStateMapByOldIssueId[oldIssueId]?.let { oldIssueStorageState ->

                if (oldIssueStorageState.isStorage) {
                    napResourcesManager.migrateOldIssue(oldIssueId, remoteIssue.id)
                }

                issueStorageStatesDao.save(oldIssueStorageState.copy(issueId = remoteIssue.id))

                articlesMetaDao.byIssueId(oldIssueId)
                    .map { articleMeta ->
                        articleMeta.copy(issueId = remoteIssue.id)
                    }
                    .let { articleMetas ->
                        articlesMetaDao.save(articleMetas)
                    }

                // When no old issue row exists, the storage state and articles are still moved,
                // but the remote item is returned as is.
                issuesDao
                    .byId(oldIssueId)
                    ?.let { oldIssue ->

                        val landSize = remoteIssue.landSize ?: oldIssue.landSize
                        val portSize = remoteIssue.portSize ?: oldIssue.portSize

                        val newIssue = remoteIssue.copy(
                            landSize = landSize,
                            portSize = portSize
                        )
                        issuesDao.deleteById(oldIssue.id)
                        return@map IssueWithPreviews(newIssue, remoteIssuePreviews, oldIssueId)
                    }
            }

            return@map remoteIssueWithPreviews
        }
        // Runs after the loop, so the states were already re-saved under their new ids before the
        // old-id ones are removed.
        issueStorageStatesDao.deleteByIssueIds(oldIssuesIds)

        return newRemoteIssuesWithPreviews
    }
}

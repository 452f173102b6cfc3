/*
 * Builds the issue list for given magazines: issues come in the held sort order, previews for all
 * of them come from one batch query grouped by issue id, and a tag filter runs last, all in one
 * coroutine on the caller's scope.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.aggregate.IssueWithPreviews
import ru.syneren.library.sources.GetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.PreviewsDao

class LocalGetIssuesWithPreviewsUseCase(
        private val issuesDao: IssuesDao,
        private val previewsDao: PreviewsDao,
        private val issuesSortRuleHolder: IssuesSortRuleHolder,
        private val issuesSelectedTagsHolder: IssuesSelectedTagsHolder
) : GetIssuesWithPreviewsUseCase {

    override fun execute(params: GetIssuesWithPreviewsUseCase.Params, scope: CoroutineScope): Deferred<List<IssueWithPreviews>> {
        return scope.async {
            val issues = issuesDao.sortedByMagazineIds(
                    params.magazineIds,
                    issuesSortRuleHolder.sortRule
            )

            val issueIds = issues.map { it.id }
            // Issues with no previews get no map entry, hence the empty-list fallback below.
            val issuePreviewsMap = previewsDao.allByIssueIds(issueIds).groupBy { it.issueId }
            // Tags passed in params win over the held selection even when that list is empty; the
            // held selection is used only for null.
            val selectedTagIds = params.selectedTagIds ?: issuesSelectedTagsHolder.selectedTagIds

            var issuesWithPreviews = issues.map { IssueWithPreviews(it, issuePreviewsMap[it.id]?: emptyList(), null) }

            // An empty selection skips filtering; otherwise an issue stays if it shares any tag,
            // e.g. tags [1, 4] against selected [4, 7] keeps it.
            if (selectedTagIds.isNotEmpty()) {
                issuesWithPreviews = issuesWithPreviews.filter {
                    val (issue, _) = it
                    issue.tagIds.any { selectedTagIds.contains(it) }
                }
            }

            issuesWithPreviews
        }
    }
}

/*
 * Runs a sort-and-filter screen for issues. On view creation it shows the stored sort rule and
 * loads tags in the background, caching them and marking the stored tag selection. The user's sort
 * or tag picks go through use-case executors whose callbacks update the view. A sort change also
 * records a statistic and returns to the library once the loaded tag list is known to be empty.
 * View and router are read as nullable, so callbacks skip them when they are absent.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Tag
import ru.syneren.library.sources.local.GetTagsUseCase
import ru.syneren.library.sources.local.SetIssuesSelectedTagsUseCase
import ru.syneren.library.sources.local.SetIssuesSortRuleUseCase
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.log.KLogging
import ru.syneren.statistics.IssueFilterStatistic

class IssuesSortPresenter(
    setIssuesSortRuleUseCase: SetIssuesSortRuleUseCase,
    setIssuesSelectedTagsUseCase: SetIssuesSelectedTagsUseCase,
    getTagsUseCase: GetTagsUseCase,
    private val issuesSortRuleHolder: IssuesSortRuleHolder,
    private val issuesSelectedTagsHolder: IssuesSelectedTagsHolder,
    private val issueFilterStatistic: IssueFilterStatistic,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<IssuesSortView, IssuesSortRouter>() {

    companion object : KLogging()

    /**
     * Executor failures are reported through logger.error.
     */
    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    private val setIssuesSortRuleExecutor =
        executorsFactory.create(setIssuesSortRuleUseCase) { _, params: SetIssuesSortRuleUseCase.Params ->
            view?.displaySortRule(params.sortRule)

            when (params.sortRule) {
                Issue.SortRule.BY_NEW -> issueFilterStatistic.onSortByNew()
                Issue.SortRule.BY_BOUGHT_OR_STORAGE -> issueFilterStatistic.onSortByBought()
            }

            /**
             * cachedTags stays null until the tag load finishes, so a sort change made earlier
             * never navigates; only a loaded empty list does.
             */
            if (cachedTags?.isEmpty() == true) {
                router?.toLibrary()
            }
        }

    /**
     * Set only by the getTags callback.
     */
    private var cachedTags: List<Tag>? = null

    private val getTagsExecutor =
        executorsFactory.create(getTagsUseCase) { deferred, _: Void? ->
            val issuesTags = deferred.await()

            cachedTags = issuesTags

            view?.displayTags(issuesTags)
            // The stored selection is applied after the full tag list has been shown.
            view?.selectTags(issuesSelectedTagsHolder.selectedTagIds)
        }

    private val setIssuesFiltersExecutor =
        executorsFactory.create(setIssuesSelectedTagsUseCase) { _, params: SetIssuesSelectedTagsUseCase.Params ->
            view?.selectTags(params.tagIds)
        }

    override fun onCreateView(view: IssuesSortView, router: IssuesSortRouter) {
        super.onCreateView(view, router)
        // The sort rule is shown at once from the holder, before the tags arrive.
        val issuesSortRule = issuesSortRuleHolder.sortRule
        view.displaySortRule(issuesSortRule)

        // The tags use case takes Void? params, so null is passed.
        getTagsExecutor.execute(null)
    }

    fun onSelectSortRule(sortRule: Issue.SortRule) {
        setIssuesSortRuleExecutor.execute(SetIssuesSortRuleUseCase.Params(sortRule))
    }

    fun onSelectTags(tagIds: Set<Long>) {
        setIssuesFiltersExecutor.execute(SetIssuesSelectedTagsUseCase.Params(tagIds))
    }

    fun onBackClick() {
        // Records a cancel and leaves without running any use case.
        issueFilterStatistic.onCancelClick()
        router?.toLibrary()
    }

}

/*
 * Lets the user pick how bookmarks are sorted. On creation the view shows the rule currently held,
 * selecting a rule runs the set-rule use case, and only when it succeeds does the view show the
 * new rule and navigation return to bookmarks.
 */
package ru.syneren.library.view.presenters

import kotlinx.coroutines.Deferred
import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.SetBookmarksSortRuleUseCase
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder
import ru.syneren.log.KLogging

class BookmarksSortPresenter(
    setBookmarksSortRuleUseCase: SetBookmarksSortRuleUseCase,
    private val bookmarksSortRuleHolder: BookmarksSortRuleHolder,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider

) : LifecyclePresenter<BookmarksSortView, BookmarksSortRouter>() {

    companion object: KLogging()

    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    private val setBookmarksSortRuleExecutor = executorsFactory.create(
        setBookmarksSortRuleUseCase,
        onError = {
            logger.error(it)
        },
        onObtain = { _: Deferred<Unit>, params ->
            view?.displaySortRule(params.sortRule)
            router?.toBookmarks()
        }
    )

    override fun onCreateView(view: BookmarksSortView, router: BookmarksSortRouter) {
        // The superclass call runs first, before the current rule is shown.
        super.onCreateView(view, router)
        view.displaySortRule(bookmarksSortRuleHolder.sortRule)
    }

    fun onSelect(sortRule: Bookmark.SortRule) {
        setBookmarksSortRuleExecutor.execute(SetBookmarksSortRuleUseCase.Params(sortRule))
    }

    fun onBackClick() {
        router?.toBookmarks()
    }
}

/*
 * Declares the controls and view factories for an interactive issue screen. It builds the issue
 * view with article root views from their presenters, builds the menu view, sets screen
 * orientation from an issue, and starts an issue download by id.
 */
package ru.syneren.interactive.view.interactive

import ru.syneren.interactive.view.article.ArticleRootPresenter
import ru.syneren.interactive.view.article.ArticleRootView
import ru.syneren.interactive.view.issue.IssuePresenter
import ru.syneren.interactive.view.issue.IssueView
import ru.syneren.interactive.view.menu.MenuPresenter
import ru.syneren.interactive.view.menu.MenuView
import ru.syneren.library.entity.Issue

interface InteractiveView<TAssetResource, THtmlResource> {

    /**
     * Returns the issue view and the article root views together as a pair from a single call.
     */
    fun createIssueViewWithArticleRootViews(
        issuePresenter: IssuePresenter<TAssetResource>,
        articleRootPresenters: List<ArticleRootPresenter<TAssetResource, THtmlResource>>
    ): Pair<IssueView, List<ArticleRootView<TAssetResource>>>

    fun createMenuView(
        presenter: MenuPresenter<TAssetResource>,
        fromBookmarks: Boolean
    ): MenuView<TAssetResource>

    fun setScreenOrientation(issue: Issue)

    fun startDownloadIssue(issueId: Long)
}

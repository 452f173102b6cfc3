/*
 * Display contract for the search screen: loading, a purchase error, search tips, an empty state,
 * results, a subscription offer and per-issue progress updates.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.entity.aggregate.SearchTips

interface SearchView {

    fun displayLoading()
    fun displayCanNotBuyError()

    fun displaySearchTips(tips: SearchTips)
    fun displayNothingToShow()
    /**
     * currentIssueId defaults to null, so callers may leave it out.
     */
    fun displayResults(results: List<IssueSearchResults>, currentIssueId: Long? = null)
    fun showSubscribeDialog(subscriptions: List<Product>, magazines: List<Magazine>)
    fun onIssueProgressChange(issueData: LibraryIssueData, progressInPercents: Int)

}

/*
 * Flattens per-issue search results into RecyclerView rows: an issue header, its result rows, and
 * a "show more" row when the issue has further results. setData rebuilds the whole list, refreshes
 * it, and then reports the current issue's header position so the caller can scroll there. The
 * three row kinds map to three view holders. Their views are built from Anko UIs on one reusable
 * context. Stable ids are derived per row kind so that headers, results and show-more rows get
 * distinct ids.
 */
package ru.syneren.library.view.android.view.search

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider

/**
 * onCreateViewHolder switches on these codes, and any other value from an item's type throws an
 * AssertionError.
 */
private const val SEARCH_RESULT_TYPE = 0
private const val SEARCH_ISSUE_TYPE = 1
private const val SHOW_MORE_TYPE = 2

class SearchResultsAdapter(
    private val activity: Activity,
    private val issueItemStateProvider: IssueItemStateProvider,
    private val resourceUrlsRenderer: ResourceUrlsRenderer,
    private val issueItemCallback: SearchIssueViewHolder.Callback,
    private val searchResultCallback: SearchResultViewHolder.Callback,
    private val showMoreCallback: ShowMoreViewHolder.Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data = listOf<SearchItem>()
    /**
     * Shared by every onCreateViewHolder call to inflate row views.
     */
    private val ankoContext = AnkoContext.createReusable(activity, activity, false)

    init {
        // With stable ids on, getItemId must give each row a distinct id.
        setHasStableIds(true)
    }

    fun setData(
        searchResultsAndIssueData: List<IssueSearchResults>,
        currentIssueId: Long?,
        setPosition: (Int) -> Unit
    ) {
        var positionToScrollTo: Int? = null
        val data = mutableListOf<SearchItem>()
        searchResultsAndIssueData.forEach { (issueData, searchResults, hasMore) ->
            data.add(SearchIssueItem(issueData))
            // If the current issue appears more than once, the last matching header index wins.
            if (currentIssueId != null && issueData.issue.id == currentIssueId) {
                positionToScrollTo = data.lastIndex
            }
            // Only an issue's last result changes its separator. With 3 results and hasMore, index
            // 2 gets expanded=true and hidden=false. Without hasMore, it gets expanded=false and
            // hidden=true.
            searchResults.forEachIndexed { index, searchResult ->
                data.add(
                    SearchResultItem(
                        searchResult, issueData, hasMore && index == searchResults.lastIndex,
                        !hasMore && index == searchResults.lastIndex,
                        searchResult.isFromUpdate
                    )
                )
            }
            if (hasMore) {
                data.add(ShowMoreItem(issueData.issue.id))
            }
        }
        this.data = data
        // setPosition runs only after the new list is in place, and only when the current issue's
        // header was found.
        notifyDataSetChanged()
        positionToScrollTo?.let {
            setPosition(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts rely on onCreateViewHolder having built the holder for this position's view
        // type.
        when (val item = data[position]) {
            is SearchIssueItem -> {
                (holder as SearchIssueViewHolder).bind(item.data, true)
            }
            is SearchResultItem -> {
                holder as SearchResultViewHolder
                holder.bind(item.data, item.issueData, item.isSeparatorExpanded, item.isSeparatorHidden, item.isFromUpdate)
            }
            is ShowMoreItem -> {
                (holder as ShowMoreViewHolder).bind(item.issueId)
            }
        }

    }

    override fun getItemId(position: Int): Long {
        // For example, issue 7 gives 7 and its "show more" row gives -15. A result at position 3
        // gives -8, so results use negative even ids and "show more" rows negative odd ids.
        return when (val item = data.getOrNull(position)) {
            is SearchIssueItem -> item.data.issue.id
            is SearchResultItem -> -2L * position - 2
            is ShowMoreItem -> {
                (-2L * item.issueId - 1)
            }
            // Positions outside the list give 0.
            null -> 0
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        SEARCH_RESULT_TYPE -> {
            val ui = SearchResultUI()
            SearchResultViewHolder(
                ui.createView(ankoContext), ui,
                searchResultCallback
            )
        }
        SEARCH_ISSUE_TYPE -> {
            val ui = SearchIssueUI(fixHeightAfterLayout = true)
            SearchIssueViewHolder(
                ui.createView(ankoContext),
                ui,
                activity,
                resourceUrlsRenderer,
                issueItemStateProvider,
                issueItemCallback
            )
        }
        SHOW_MORE_TYPE -> {
            val ui = SearchArrowUI<Context>()
            ShowMoreViewHolder(ui.createView(ankoContext), ui, showMoreCallback)
        }
        else -> {
            throw AssertionError("viewType can not be $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    /**
     * Returns the last issue header strictly before maxIndex, with maxIndex clamped into the
     * list's index range. For rows [H5, R, R, H9, R], maxIndex 4 gives issue 9's data and maxIndex
     * 2 gives issue 5's. An empty list gives null.
     */
    fun bottomIssueData(maxIndex: Int): LibraryIssueData? {
        val availableRange = 0..maxOf(data.lastIndex, 0)
        return data.subList(0, maxIndex.coerceIn(availableRange))
            .filterIsInstance<SearchIssueItem>()
            .lastOrNull()?.data
    }

}

/**
 * Holds only the issue id, which feeds both ShowMoreViewHolder.bind and the odd negative id in
 * getItemId.
 */
private data class ShowMoreItem(val issueId: Long) : SearchItem(SHOW_MORE_TYPE)

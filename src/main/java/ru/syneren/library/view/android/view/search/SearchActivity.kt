/*
 * Runs a search screen: a query field whose edits are debounced and sent to SearchPresenter, a
 * results list, an issue header pinned above the list, a tips list and a sliding "show less" bar.
 * Taps from list holders and the field go to the presenter, which answers through the SearchView
 * methods (results, loading, nothing-to-show, tips, progress) and the SearchRouter method.
 * onCreate must build the adapters and the pinned holder before presenter.onCreateView, because
 * those lateinit fields are read by the SearchView methods. Every scroll recomputes the pinned
 * header, the top issue's shift and whether the show-less bar is visible. Every finish also starts
 * LibraryActivity.
 */
package ru.syneren.library.view.android.view.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.entity.aggregate.SearchTips
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.delta
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.subscriptions.showSubscriptionsDialog
import ru.syneren.library.view.presenters.SearchPresenter
import ru.syneren.library.view.presenters.SearchRouter
import ru.syneren.library.view.presenters.SearchView

/**
 * Views such as searchEdit, resultsRecycler and pinnedRoot come through the SearchUIBinding
 * delegated to a fresh SearchUI, and are usable only after setContentView in onCreate.
 */
class SearchActivity : BaseActivity(), SearchUIBinding by SearchUI(), SearchView, SearchRouter {

    val presenter by di.instance<SearchPresenter>()
    private val resourceUrlsRenderer by di.instance<ResourceUrlsRenderer>()
    private val deletingIssueIds by di.instance<DeletingIssueIds>()
    private val applicationInfo by di.instance<ApplicationInfo>()
    /**
     * One provider is shared by the results adapter and the pinned holder, so both draw an issue's
     * state from the same deletingIssueIds.
     */
    private val issueItemStateProvider = IssueItemStateProvider(deletingIssueIds)
    /**
     * Used by both the list's issue holders and the pinned holder; each action is passed straight
     * to the presenter.
     */
    private val issueItemCallback = object : SearchIssueViewHolder.Callback {
        override fun onBuyIssueClick(productId: String) {
            presenter.onBuyIssueClick(productId)
        }

        override fun onSubscribeClick(magazineId: Long) {
            presenter.onSubscribeClick(magazineId)
        }

        override fun onOpenIssueClick(issueId: Long) {
            presenter.onOpenIssueClick(issueId)
        }

        override fun onDownloadIssueClick(issueId: Long) {
            presenter.onDownloadIssueClick(issueId)
        }

        override fun onSuspendIssueClick(issueId: Long) {
            presenter.onSuspendIssueClick(issueId)
        }
    }

    private val searchResultCallback = object : SearchResultViewHolder.Callback {
        override fun onClick(searchResult: SearchResult, issueData: LibraryIssueData, snippet: String) {
            presenter.onSearchResultClick(searchResult, issueData, snippet)
        }
    }

    private val showMoreCallback = object : ShowMoreViewHolder.Callback {
        override fun onShowMoreCallback(issueId: Long) {
            presenter.onPaginateResultsClick(issueId)
        }
    }

    /**
     * Order matters: setText fires the text-changed listener, which makes the cursor visible and
     * schedules a delayed onQChange, so the cursor is hidden afterwards. The search itself runs at
     * once, without the debounce.
     */
    private val recentSearchHolderCallback = object : RecentSearchViewHolder.Callback {
        override fun onClick(text: String) {
            searchEdit.setText(text)
            searchEdit.isCursorVisible = false
            presenter.search(text)
            UIUtil.hideKeyboard(this@SearchActivity)
        }
    }

    /**
     * Assigned in onCreate; any call that reaches these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resultsAdapter: SearchResultsAdapter
    private lateinit var pinnedIssueViewHolder: SearchIssueViewHolder
    private lateinit var recentSearchAdapter: RecentSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(this)
        resultsAdapter = SearchResultsAdapter(this, issueItemStateProvider, resourceUrlsRenderer, issueItemCallback, searchResultCallback, showMoreCallback)
        resultsRecycler.adapter = resultsAdapter
        // The pinned issue view is built outside the RecyclerView and added to pinnedRoot, so it
        // stays fixed while the list scrolls.
        val pinnedIssueUi = SearchIssueUI(false)
        val pinnedIssueView = pinnedIssueUi.createView(AnkoContext.create(this, false))
        pinnedIssueViewHolder = SearchIssueViewHolder(pinnedIssueView, pinnedIssueUi, this, resourceUrlsRenderer, issueItemStateProvider, issueItemCallback)
        pinnedRoot.addView(pinnedIssueView)
        // One-shot listener: it removes itself on the first layout pass, then sets the pinned
        // holder's initial offset with a fixed value and no container.
        pinnedIssueView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View?, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
                view!!.removeOnLayoutChangeListener(this)
                pinnedIssueViewHolder.onTopDeltaChange(-10000, null)
            }
        })
        resultsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val visibleItemsIssues = arrayListOf<SearchIssueViewHolder>()
                /**
                 * Find visible issues
                 */
                for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (holder is SearchIssueViewHolder) {
                        visibleItemsIssues.add(holder)
                    }
                }
                // The issue for the item just below the first visible row goes into the pinned
                // header, and it is rebound only when that data changes, so scrolling within one
                // issue does not rebind.
                val issueData = resultsAdapter.bottomIssueData(firstVisibleItemPosition + 1)
                if (issueData != null && pinnedIssueViewHolder.data != issueData) {
                    pinnedIssueViewHolder.bind(issueData, false)
                }
                /**
                 * Setup top issue out of screen shift
                 */
                val topIssue = visibleItemsIssues.firstOrNull()
                if (topIssue != null) {
                    topIssue.onTopDeltaChange(delta(topIssue.itemView, recyclerView).y, pinnedRoot)
                }
                // These are lazy sequences over the attached children, so each of any/map/all
                // below walks the children again.
                val searchResultViewHolders = recyclerView.children.mapNotNull {
                    recyclerView.findContainingViewHolder(it) as? SearchResultViewHolder
                }
                val searchIssueViewHolders = recyclerView.children.mapNotNull {
                    recyclerView.findContainingViewHolder(it) as? SearchIssueViewHolder
                }
                val hasPaginatedIssue = searchResultViewHolders.any { it.fromUpdate }
                // Non-null only when every visible result holder belongs to one issue: ids {5, 5}
                // give 5, {5, 7} give null, and no holders give null.
                val issueId = searchResultViewHolders.map { it.issueId }.toSet().let {
                    if (it.size == 1) {
                        it.firstOrNull()
                    } else {
                        null
                    }
                }
                // The id is kept only if every visible issue holder shows that same issue; with no
                // issue holders visible, all() is true and the id is kept.
                val completeIssueId = issueId.takeIf { id ->
                    searchIssueViewHolders.all { it.data?.issue?.id == id }
                }
                // The bar shows only while scrolling up (dy < 0) over a single paginated issue; a
                // downward or zero dy hides it again.
                val needsToShowShowLess = hasPaginatedIssue && completeIssueId != null && dy < 0
                if (needsToShowShowLess) {
                    // The click listener is replaced on each qualifying scroll; completeIssueId is
                    // non-null inside this branch.
                    showLessView.setOnClickListener {
                        presenter.onShowLessClick(completeIssueId!!)
                    }
                }
                // When the list is shorter than its parent, the pinned header is hidden; this
                // listener never makes it visible again.
                if (recyclerView.height < (recyclerView.parent as View).height) {
                    pinnedRoot.visibility = View.GONE
                }
                setShowLessShowed(needsToShowShowLess)
            }
        })
        searchEdit.setOnClickListener {
            searchEdit.isCursorVisible = true
        }
        // The IME search action is always consumed: blank text only shows a toast, and other text
        // starts a search. Other actions return false so the default handling runs.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEdit.text.isNullOrBlank()) {
                    val snackbar = Toast.makeText(this@SearchActivity, R.string.enterAnySearchRequest, Toast.LENGTH_LONG)
                    snackbar.show()
                } else {
                    searchEdit.isCursorVisible = false
                    presenter.search(searchEdit.text.toString())
                    UIUtil.hideKeyboard(this@SearchActivity)
                }
                true
            } else {
                false
            }
        }
        // Debounce: each change cancels the pending runnable and posts a new one Q_CHANGE_DELAY
        // later. Typing three letters 300 ms apart gives one onQChange with the full text, 1000 ms
        // after the last letter. The runnable lives in a local var captured by the listener.
        val handler = Handler(Looper.getMainLooper())
        var qChangeRunnable: Runnable? = null
        searchEdit.textChangedListener {
            onTextChanged { text, _, _, _ ->
                searchEdit.isCursorVisible = true
                qChangeRunnable?.let {
                    handler.removeCallbacks(it)
                }
                qChangeRunnable = Runnable {
                    presenter.onQChange(text?.toString() ?: "")
                }
                handler.postDelayed(
                        qChangeRunnable,
                        Q_CHANGE_DELAY
                )
            }
        }
        // The tips list is shown only while the soft keyboard is open.
        KeyboardVisibilityEvent.setEventListener(this) {
            recentSearchRoot.visibility = if (it) View.VISIBLE else View.GONE
        }
        recentSearchAdapter = RecentSearchAdapter(this, recentSearchHolderCallback)
        recentSearchRecycler.adapter = recentSearchAdapter
        // Snippet length estimate: usable width is the screen width minus both horizontal margins,
        // divided by the width of one sample character at the snippet text size, times 3 for three
        // lines' worth. Example: (1080 − 2·48) / 20 px = 49.2, × 3 = 147.6, truncated to 147.
        val textView = TextView(this)
        textView.textSizeDimen = R.dimen.snippetTextSize
        val horizontalMargin = dimen(R.dimen.searchHorizontalMargin)
        val windowMeasure = resources.displayMetrics.widthPixels - 2 * horizontalMargin
        val rule = "а"
        val viewMeasure = textView.paint.measureText(rule, 0, rule.length)
        val symbolsCount = ((windowMeasure / viewMeasure) * 3).toInt()
        // Called only after the views, adapters and pinned holder exist, since the presenter talks
        // back through this view and router.
        presenter.onCreateView(this, this)
        presenter.setSnippetSymbolsCount(symbolsCount)
    }

    /**
     * Last requested state of the bar; repeated requests for the same state start no new
     * animation.
     */
    private var isShowLessShowed: Boolean = false

    /**
     * Slides the bar to translationY 0 to show it, or down by its own height to hide it, over
     * SHOW_LESS_ANIMATION_DURATION ms.
     */
    fun setShowLessShowed(showLessShowed: Boolean) {
        if (showLessShowed == isShowLessShowed) {
            return
        }
        if (showLessShowed) {
            showLessView.animate()
                    .setDuration(SHOW_LESS_ANIMATION_DURATION)
                    .translationY(0f)
                    .start()
        } else {
            showLessView.animate()
                    .setDuration(SHOW_LESS_ANIMATION_DURATION)
                    .translationY(showLessView.height.toFloat())
                    .start()
        }
        isShowLessShowed = showLessShowed
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after the activity's own teardown.
        presenter.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told on each resume and each pause.
        presenter.onAppear()
    }

    override fun onPause() {
        super.onPause()
        presenter.onDisappear()
    }

    /**
     * Goes through the overridden finish, so the library screen is also started.
     */
    override fun toLibrary() {
        finish()
    }

    /**
     * Only visible list holders showing the same issue get the progress; the pinned holder showing
     * it is first rebound with the new data, then given the progress.
     */
    override fun onIssueProgressChange(issueData: LibraryIssueData, progressInPercents: Int) {
        val layoutManager = resultsRecycler.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val visibleItemsIssues = arrayListOf<SearchIssueViewHolder>()
        /**
         * Find visible issues
         */
        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val holder = resultsRecycler.findViewHolderForAdapterPosition(position)
            if (holder is SearchIssueViewHolder) {
                visibleItemsIssues.add(holder)
            }
        }
        for (visibleItem in visibleItemsIssues) {
            if (visibleItem.data?.issue?.id == issueData.issue.id) {
                visibleItem.onIssueProgressChange(progressInPercents)
            }
        }
        if (pinnedIssueViewHolder.data?.issue?.id == issueData.issue.id) {
            pinnedIssueViewHolder.bind(issueData, false)
            pinnedIssueViewHolder.onIssueProgressChange(progressInPercents)
        }
    }

    override fun displaySearchTips(tips: SearchTips) {
        // The ON_Q kind gets the empty label and its header is hidden; the other kinds show a
        // recent or popular label.
        recentTextView.textResource = when (tips.kind) {
            SearchTips.Kind.USER -> R.string.recentRequests
            SearchTips.Kind.DEVICE -> R.string.recentRequests
            SearchTips.Kind.REGULAR -> R.string.popularRequests
            SearchTips.Kind.ON_Q -> R.string.empty
        }
        recentTextView.visibility = if (tips.kind != SearchTips.Kind.ON_Q) View.VISIBLE else View.GONE
        recentSearchAdapter.setData(tips.phrases)
    }

    /**
     * If the new results include the issue in the pinned header, that header is rebound first so
     * it does not show stale data. The adapter gets scrollToPosition as its scroll callback.
     */
    override fun displayResults(results: List<IssueSearchResults>, currentIssueId: Long?) {
        val pinnedIssueId = pinnedIssueViewHolder.data?.issue?.id
        val updatedIssueResults = results.find {
            it.component1().issue.id == pinnedIssueId
        }
        updatedIssueResults?.issueData?.let {
            pinnedIssueViewHolder.bind(it, false)
        }
        resultsAdapter.setData(results, currentIssueId, resultsRecycler::scrollToPosition)
        resultsRecycler.visibility = View.VISIBLE
        notingToShowRoot.visibility = View.GONE
        loadingRoot.visibility = View.GONE
        // Clearing focus takes the focus away from the query field once results are shown.
        currentFocus?.clearFocus()
    }

    override fun displayNothingToShow() {
        // Like displayLoading, this hides the pinned header; displayResults does not show it
        // again.
        resultsRecycler.visibility = View.GONE
        notingToShowRoot.visibility = View.VISIBLE
        loadingRoot.visibility = View.GONE
        pinnedRoot.visibility = View.GONE
    }

    override fun displayLoading() {
        resultsRecycler.visibility = View.GONE
        notingToShowRoot.visibility = View.GONE
        loadingRoot.visibility = View.VISIBLE
        pinnedRoot.visibility = View.GONE
    }

    override fun displayCanNotBuyError() {
        Toast.makeText(this, R.string.canNotBuy, Toast.LENGTH_LONG).show()
    }

    override fun showSubscribeDialog(subscriptions: List<Product>, magazines: List<Magazine>) {
        // When the application has no subscriptions, nothing is shown. A chosen product goes to
        // the presenter.
        if (applicationInfo.hasSubscriptions) {
            showSubscriptionsDialog(this, subscriptions) {
                presenter.onBuySubscriptionClick(it)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home button goes through the presenter instead of finishing directly.
        return if (item?.itemId == android.R.id.home) {
            presenter.onBackClick()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every finish, including toLibrary and back via the presenter, starts LibraryActivity with
     * the flag set to false.
     */
    override fun finish() {
        super.finish()
        startActivity(LibraryActivity.createIntent(false, this))
    }

    companion object {
        /**
         * Debounce delay for query changes and duration of the show-less slide, both in
         * milliseconds.
         */
        private const val Q_CHANGE_DELAY = 1000L
        private const val SHOW_LESS_ANIMATION_DURATION = 300L
    }
}

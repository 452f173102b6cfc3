/*
 * Shows the user's bookmarks in two lists, interactive and EPUB, held in a pager with tabs, and
 * passes every user action to the presenter. The presenter answers through this class's view and
 * router methods. The lifecycle calls are mapped onto the presenter in order: onCreate calls
 * onCreateView, onResume calls onAppear, and onDestroy calls onDestroyView. Both adapters are
 * attached before the presenter is told the view exists, so any data it sends at that point
 * already has a list to fill.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.aggregate.BookmarkWithPreview
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.bookmarks.sort.BookmarksSortActivity
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.library.previews.DisablableViewPager
import ru.syneren.library.view.presenters.BookmarksPresenter
import ru.syneren.library.view.presenters.BookmarksRouter
import ru.syneren.library.view.presenters.BookmarksView

/**
 * The UI object can be passed in through the constructor and defaults to a fresh BookmarksUI, and
 * every view property below reads from it.
 */
class BookmarksActivity(private val ui: BookmarksUI = BookmarksUI())
    : BaseActivity(), BookmarksUIBinding, BookmarksView, BookmarksRouter {

    private val resourceUrlsRenderer: ResourceUrlsRenderer by di.instance()
    private val presenter: BookmarksPresenter by di.instance()
    /**
     * One shared callback serves both adapters, so row taps and issue-title taps reach the
     * presenter in the same way whichever list they come from.
     */
    private val bookmarkViewHolderCallback = object : BookmarkViewHolder.Callback {
        override fun onClick(bookmark: Bookmark) {
            presenter.onBookmarkClick(bookmark)
        }

        override fun onIssueClick(bookmark: Bookmark) {
            presenter.onIssueTitleClick(bookmark)
        }
    }

    /**
     * Both adapters are assigned in onCreate, so displayBookmarksWithPreview must not run before
     * then or these properties throw.
     */
    private lateinit var interactiveAdapter: BookmarksAdapter
    private lateinit var epubAdapter: BookmarksAdapter

    override val bookmarksRoot: ViewGroup
        get() = ui.bookmarksRoot

    override val epubRecyclerView: RecyclerView
        get() = ui.epubRecyclerView

    override val interactiveRecyclerView: RecyclerView
        get() = ui.interactiveRecyclerView

    override val nothingToShowView: View
        get() = ui.nothingToShowView

    override val pager: DisablableViewPager
        get() = ui.pager

    override val rootView: ViewGroup
        get() = ui.rootView

    override val tabs: TabLayout
        get() = ui.tabs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui.setContentView(this)

        interactiveAdapter = BookmarksAdapter(this, resourceUrlsRenderer, BookmarkUI.Kind.INTERACTIVE, bookmarkViewHolderCallback)
        interactiveRecyclerView.adapter = interactiveAdapter

        epubAdapter = BookmarksAdapter(this, resourceUrlsRenderer, BookmarkUI.Kind.EPUB, bookmarkViewHolderCallback)
        epubRecyclerView.adapter = epubAdapter

        // This must come after both adapters are set, because the presenter may call
        // displayBookmarksWithPreview straight away.
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter.onAppear()
    }

    override fun displayBookmarksWithPreview(interactive: List<BookmarkWithPreview>, epub: List<BookmarkWithPreview>) {
        // If both lists are empty, every list and the tabs are hidden and only the placeholder is
        // shown.
        if (interactive.isEmpty() && epub.isEmpty()) {
            tabs.visibility = View.GONE
            interactiveRecyclerView.visibility = View.GONE
            epubRecyclerView.visibility = View.GONE
            nothingToShowView.visibility = View.VISIBLE

        } else {
            interactiveRecyclerView.visibility = View.VISIBLE
            epubRecyclerView.visibility = View.VISIBLE
            nothingToShowView.visibility = View.GONE

            // Tabs and paging only make sense when both kinds of bookmarks are present
            if (interactive.isEmpty() || epub.isEmpty()) {
                pager.pagingEnabled = false
                tabs.visibility = View.GONE
            } else {
                // Any touch listener set on the pager is cleared before paging is turned back on.
                pager.setOnTouchListener(null)
                pager.pagingEnabled = true
                tabs.visibility = View.VISIBLE
            }

            // Because swiping may be off, the pager is moved without animation to the page that
            // has content.
            if (interactive.isEmpty()) {
                pager.setCurrentItem(1, false)
            }

            if (epub.isEmpty()) {
                pager.setCurrentItem(0, false)
            }

            interactiveAdapter.setData(interactive)
            epubAdapter.setData(epub)
        }
    }

    override fun toEpubBookmarks(issueId: Long) {
        startActivity<EpubBookmarksActivity>("issue_id" to issueId)
    }

    override fun displayCanNotGetBookmarksError() {
        Snackbar.make(rootView, "Ошибка получения закладок", Snackbar.LENGTH_LONG).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.bookmarks, menu)
        return true
    }

    /**
     * A null item has a null itemId, so it falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        android.R.id.home -> {
            presenter.onBackClick()
            true
        }

        R.id.action_sort -> {
            startActivity<BookmarksSortActivity>()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun toLibrary() {
        finish()
    }

    /**
     * Every finish, including the one from toLibrary, also opens the library screen, so leaving
     * bookmarks always leads there.
     */
    override fun finish() {
        super.finish()
        startActivity(LibraryActivity.createIntent(false, this))
    }
}

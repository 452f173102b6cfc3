/*
 * Shows a list of Bookmark items, with a toolbar spinner of issue titles for switching between
 * issues. The activity only wires views to the presenter and forwards lifecycle events to it. Data
 * comes back from the presenter through displayIssues and displayBookmarks. Binding properties
 * come from the delegated ui object, so ui.setContentView must run before any of them is read.
 * Call order: onCreateView after currentIssueId is set, onAppear and onDisappear around resume and
 * pause, and onDestroyView on destroy.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import kotlin.Pair
import org.jetbrains.anko.setContentView
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance
import ru.syneren.di.di
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.ListenableImpl
import ru.syneren.epub.view.note.EpubBookmarkViewHolder
import ru.syneren.epub.view.note.EpubBookmarksAdapter
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.library.magazines.ActionBarSpinnerAdapter
import ru.syneren.library.view.presenters.EpubBookmarksPresenter
import ru.syneren.library.view.presenters.EpubBookmarksRouter
import ru.syneren.library.view.presenters.EpubBookmarksView

/**
 * Serves as both view and router for the presenter. booksSpinner and bookmarksRecycler are
 * delegated to ui. Because every constructor parameter has a default, Kotlin also emits a
 * no-argument constructor, which the platform uses to create the activity.
 */
class EpubBookmarksActivity(private val ui: EpubBookmarksUI = EpubBookmarksUI()) : BaseActivity(), EpubBookmarksView, EpubBookmarksRouter, EpubBookmarksUIBinding by ui {

    companion object {
        const val ISSUE_ID_EXTRA = "issue_id"
    }

    /**
     * Resolved through the shared di container by class token, with no tag.
     */
    private val presenter: EpubBookmarksPresenter by di.Instance(ClassTypeToken(EpubBookmarksPresenter::class.java), null)

    /**
     * Both adapters are assigned in onCreate; a display call arriving before that would throw.
     */
    private lateinit var booksAdapter : ActionBarSpinnerAdapter
    private lateinit var bookmarksAdapter : EpubBookmarksAdapter

    /**
     * The spinner adapter reports a chosen issue id here, and the id is passed on to the
     * presenter.
     */
    private val booksAdapterCallback = object : ActionBarSpinnerAdapter.Callback {
        override fun onSelect(id: Long) {
            presenter.onIssueSelect(id)
        }
    }
    private val bookmarkHolderCallback = object : EpubBookmarkViewHolder.Callback {
        override fun onClick(bookmark: Bookmark) {
            presenter.onBookmarkClick(bookmark)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.setContentView(this)

        // -1 marks a missing extra; the issue id is required
        val issueId = intent.getLongExtra(ISSUE_ID_EXTRA, -1L).takeIf { it != -1L }!!

        booksAdapter = ActionBarSpinnerAdapter(this, booksAdapterCallback)
        booksSpinner.adapter = booksAdapter
        booksAdapter.setDropDownViewResource(R.layout.item_spinner)
        // This listener only calls setTopItem. The presenter hears of an issue change solely
        // through booksAdapterCallback.
        booksSpinner.onItemSelectedListener  = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                booksAdapter.setTopItem(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        bookmarksAdapter = EpubBookmarksAdapter(this, ListenableImpl(ColorScheme.Normal), bookmarkHolderCallback)
        bookmarksRecycler.adapter = bookmarksAdapter


        // The issue id is set before onCreateView, which receives this activity as both view and
        // router.
        presenter.currentIssueId = issueId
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
    override fun onPause() {
        super.onPause()

        presenter.onDisappear()
    }

    /**
     * Closing this activity is the whole navigation back.
     */
    override fun toBookmarks() {

        finish()
    }

    /**
     * Each pair becomes a spinner entry, so (3, "A") and (5, "B") give two entries with ids 3 and
     * 5. The current issueId is passed with them, and the spinner is then reset to position 0.
     */
    override fun displayIssues(issueId: Long, issueIdsWithTitles: List<Pair<Long, String>>) {
        val entries = issueIdsWithTitles.map { ActionBarSpinnerAdapter.Entry(it.first, it.second) }
        booksAdapter.setData(issueId, entries)
        booksSpinner.setSelection(0)
    }

    override fun displayBookmarks(bookmarks: List<Bookmark>) {
        bookmarksAdapter.setData(bookmarks)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home item closes the screen. All other items, including a null item, go to
        // the base class.
        return if (item?.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}

/*
 * Runs the bookmark sort screen: it builds its layout from the UI object it also delegates the two
 * row bindings to, and forwards taps on each row and on the toolbar home button to the presenter.
 * The activity serves as both view and router, so the presenter decides which row shows as
 * selected and when the screen closes.
 */
package ru.syneren.library.view.android.view.bookmarks.sort

import android.os.Bundle
import android.view.MenuItem
import org.jetbrains.anko.setContentView
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance
import ru.syneren.di.di
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.presenters.BookmarksSortPresenter
import ru.syneren.library.view.presenters.BookmarksSortRouter
import ru.syneren.library.view.presenters.BookmarksSortView

class BookmarksSortActivity(private val ui: BookmarksSortUI = BookmarksSortUI()) :
		BaseActivity(),
		BookmarksSortUIBinding by ui,
		BookmarksSortView,
		BookmarksSortRouter {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ui.setContentView(this)

		byCreateDateUI.onClick {
			presenter.onSelect(Bookmark.SortRule.BY_CREATE_DATE)
		}
		byIssuePublishDateUI.onClick {
			presenter.onSelect(Bookmark.SortRule.BY_ISSUE_PUBLISH_DATE)
		}

		// The activity passes itself twice: once as the view that shows the rule, once as the
		// router that leaves.
		presenter.onCreateView(view = this, router = this)
	}

	override fun onDestroy() {
		super.onDestroy()
		// This pairs with onCreateView above, so the presenter hears of every teardown.
		presenter.onDestroyView()
	}

	override fun displaySortRule(sortRule: Bookmark.SortRule) {
		// Each row is selected only when its own rule matches, so any other rule leaves both rows
		// unselected.
		byCreateDateUI.selected = sortRule == Bookmark.SortRule.BY_CREATE_DATE
		byIssuePublishDateUI.selected = sortRule == Bookmark.SortRule.BY_ISSUE_PUBLISH_DATE
	}

	override fun toBookmarks() {
		// Going to bookmarks just finishes this screen.
		finish()
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		return when (item?.itemId) {
			// The home tap goes through the presenter rather than finishing directly, and the
			// event is consumed.
			android.R.id.home -> {
				presenter.onBackClick()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	private val presenter: BookmarksSortPresenter by di.Instance(ClassTypeToken(BookmarksSortPresenter::class.java), null)
}

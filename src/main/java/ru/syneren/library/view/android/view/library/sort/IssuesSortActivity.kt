/*
 * Shows the issue sort screen, where the user picks a sort rule and a set of tags. Each click goes
 * to the presenter, and the presenter calls back the display and select methods to update the UI.
 * The view fields come from IssuesSortUI through interface delegation, so ui.setContentView must
 * run before onCreate touches any of them. Leaving the screen goes through finish, which also
 * starts the library screen.
 */
package ru.syneren.library.view.android.view.library.sort

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textResource
import org.kodein.di.erased.instance

import ru.syneren.di.di
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Tag
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.SortRuleUIBinding
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.presenters.IssuesSortPresenter
import ru.syneren.library.view.presenters.IssuesSortRouter
import ru.syneren.library.view.presenters.IssuesSortView

class IssuesSortActivity(private val ui: IssuesSortUI = IssuesSortUI()) : BaseActivity(),
    IssuesSortUIBinding by ui, IssuesSortView, IssuesSortRouter {

    private val applicationConfigurationProvider: ApplicationConfigurationProvider by di.instance()
    private val presenter: IssuesSortPresenter by di.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.setContentView(this)

        // In the free configuration the second option is relabelled as sort by storage, but it
        // still sends BY_BOUGHT_OR_STORAGE.
        if (applicationConfigurationProvider.current().isFree) {
            byBoughtOrStorageUI.textView.textResource = R.string.sortByStorage
        }

        byPublishDateUI.onClick {
            presenter.onSelectSortRule(Issue.SortRule.BY_NEW)
        }

        byBoughtOrStorageUI.onClick {
            presenter.onSelectSortRule(Issue.SortRule.BY_BOUGHT_OR_STORAGE)
        }

        // An empty tag set means no tag filter, which selectTags shows by marking the all option
        // as selected.
        allUI.onClick {
            presenter.onSelectTags(emptySet())
        }

        tagsAdapter.setCallback(object : TagsAdapter.Callback {
            override fun onSelectedTagsChanged(selectedTagIds: Set<Long>) {
                presenter.onSelectTags(selectedTagIds)
            }
        })

        // Called last, so every click handler is wired before the presenter pushes the initial
        // state.
        presenter.onCreateView(this, this)
    }

    override fun displaySortRule(sortRule: Issue.SortRule) {
        byPublishDateUI.selected = sortRule == Issue.SortRule.BY_NEW
        byBoughtOrStorageUI.selected = sortRule == Issue.SortRule.BY_BOUGHT_OR_STORAGE
    }

    override fun displayTags(tags: List<Tag>) {
        tagsRoot.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
        tagsAdapter.setData(tags)
    }

    override fun selectTags(selectedTagIds: Set<Long>) {
        allUI.selected = selectedTagIds.isEmpty()
        tagsAdapter.setSelectedTags(selectedTagIds)
    }

    override fun toLibrary() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                presenter.onBackClick()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun finish() {
        super.finish()
        // Every finish, including the one from toLibrary, opens the library screen with
        // createIntent(false, this).
        startActivity(LibraryActivity.createIntent(false, this))
    }

}

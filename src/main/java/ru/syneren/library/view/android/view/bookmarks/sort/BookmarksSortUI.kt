/*
 * Builds the sort screen in Anko: a toolbar with a back icon and title above a tinted panel with
 * the create-date and issue-publish-date rule rows, each bounded by dividers. Both rows are fields
 * made before createView, so the activity reaches them through the binding interface.
 */
package ru.syneren.library.view.android.view.bookmarks.sort

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.view.SortRuleUI
import ru.syneren.library.view.android.view.sortDivider

class BookmarksSortUI : BookmarksSortUIBinding, AnkoComponent<Context> {

	override val byCreateDateUI = SortRuleUI<ViewGroup>()
	override val byIssuePublishDateUI = SortRuleUI<ViewGroup>()

	override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
		verticalLayout {
			// The toolbar height comes from the theme's action bar size attribute.
			publisherToolbar(R.drawable.ic_back, titleResource = R.string.bookmarksSortTitle).lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))

			// This panel spans the full width below the toolbar, with a 23 dip top margin.
			verticalLayout {
				backgroundResource = R.color.sortBackground

				sortDivider()
				// The label is set right after include has built this row.
				include(byCreateDateUI::createView)
				byCreateDateUI.textView.textResource = R.string.sortByCreateDate
				sortDivider()
				include(byIssuePublishDateUI::createView)
				byIssuePublishDateUI.textView.textResource = R.string.sortByIssuePublishDate
				sortDivider()
			}.lparams(width = matchParent, height = matchParent) {
				//stretch full height
				topMargin = dip(23)
			}
		}
	}
}

/*
 * Builds an issue sort screen with Anko: a toolbar over a scrolling column that holds two sort
 * rule rows and a tag section. The tag section contains an "all tags" row and a list of tags. The
 * built views and the tags adapter are exposed through IssuesSortUIBinding so other code can work
 * with them. The lateinit properties are set only while createView runs, so they must not be read
 * before it.
 */
package ru.syneren.library.view.android.view.library.sort

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.space
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.view.android.view.SortRuleUI
import ru.syneren.library.view.android.view.sortDivider

class IssuesSortUI : IssuesSortUIBinding, AnkoComponent<Context> {

    /**
     * The row objects exist from construction, but their views are built only when include calls
     * their createView. That is why each row's text is set on the line right after its include.
     */
    override val byPublishDateUI = SortRuleUI<ViewGroup>()
    override val byBoughtOrStorageUI = SortRuleUI<ViewGroup>()
    override val allUI = SortRuleUI<ViewGroup>()

    /**
     * These are lateinit, so reading them before createView has assigned them throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var tagsRecyclerView: RecyclerView
    override lateinit var tagsAdapter: TagsAdapter

    override lateinit var tagsRoot: View

    override fun createView(ui: AnkoContext<Context>) = with(ui) {

        verticalLayout {

            publisherToolbar(R.drawable.ic_back, R.string.issuesSortTitle).lparams {
                width = matchParent
                height = dimenAttr(android.R.attr.actionBarSize)
            }

            nestedScrollView {

                // Stretches the inner column to the viewport height, so the sort background fills
                // the screen even when the content is shorter.
                isFillViewport = true

                verticalLayout {

                    backgroundResource = R.color.sortBackground

                    sortDivider()
                    include(byPublishDateUI::createView)
                    byPublishDateUI.textView.textResource = R.string.sortByPublishDate
                    sortDivider()
                    include(byBoughtOrStorageUI::createView)
                    byBoughtOrStorageUI.textView.textResource = R.string.sortByBought
                    sortDivider()

                    // The whole tag section starts GONE and takes no space. It appears only when
                    // some other code changes tagsRoot's visibility.
                    tagsRoot = verticalLayout {

                        visibility = View.GONE

                        textView {
                            textResource = R.string.tags
                            typeface = serifMedium
                            textSize = 15f
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            topMargin = dip(40)
                            leftMargin = dip(16)
                        }

                        sortDivider()

                        include(allUI::createView).lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(12)
                        }
                        allUI.textView.textResource = R.string.allTags

                        sortDivider()
                        // Leaves a 27dp gap between two dividers, separating the "all tags" row
                        // from the tag list.
                        space().lparams(width = 0, height = dip(27))
                        sortDivider()

                        tagsAdapter = TagsAdapter(context)

                        tagsRecyclerView = recyclerView {

                            // With nested scrolling off and a wrapContent height, the list lays
                            // out every row and scrolls with the outer NestedScrollView rather
                            // than on its own.
                            isNestedScrollingEnabled = false
                            adapter = tagsAdapter
                            layoutManager = LinearLayoutManager(context)

                        }.lparams(width = matchParent, height = wrapContent)

                    }.lparams(width = matchParent, height = wrapContent)

                }.lparams(width = matchParent, height = wrapContent)

            }.lparams(width = matchParent, height = matchParent)

        }

    }

}

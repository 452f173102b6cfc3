/*
 * Supplies one horizontal row of library issues to a RecyclerView, creating a LibraryIssueHolder
 * backed by ListIssueUI for each item. Besides the list, it drives a separate "fake" issue view
 * that is passed in from outside. setData binds the issue at index columnCount into that view. The
 * view stays visible only while the row is scrolled no further than fakeRightMargin, and onScroll
 * must be given the row's horizontal scroll offset for this rule to follow scrolling. setData must
 * run before any item is bound, because onBindViewHolder dereferences applicationInfo with !!.
 */
package ru.syneren.library.view.android.view.library.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import org.jetbrains.anko.leftPadding

import ru.syneren.library.TimeManager
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.issue.adapter.IssuesAdapter
import ru.syneren.library.view.android.view.issue.view.IssueUIBinding
import ru.syneren.library.view.android.view.issue.view.ListIssueUI
import ru.syneren.library.view.android.view.library.adapter.holder.LibraryIssueHolder

internal class HorizontalAdapter(
        private val activity: Activity,
        fakeView: View,
        fakeUI: IssueUIBinding,
        ankoContext: AnkoContext<out Context>,
        private val timeManager: TimeManager,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val issueItemStateProvider: IssueItemStateProvider,
        private val columnCount: Int,
        private val getIssueDownloadProgressInPercents: (Long) -> Int,
        private val issueViewCallback: LibraryIssueHolder.Callback
) : IssuesAdapter<LibraryIssueData, LibraryIssueHolder>() {

    /**
     * Narrows AnkoContext<out Context> to AnkoContext<Context> with an unchecked cast, so that
     * ListIssueUI<Context>.createView accepts it.
     */
    private val ankoContext = ankoContext as AnkoContext<Context>
    /**
     * Returns -1 when no issue in the row has this id.
     */
    override fun getPositionOf(issueId: Long) = data.indexOfFirst { it.issue.id == issueId }

    private val fakeRightMargin = activity.dimen(R.dimen.fakeSpecialIssueRightMargin)

    /**
     * Built once around the externally supplied view. setData rebinds it, but it is never recycled
     * like the list holders.
     */
    private var fakeHolder = LibraryIssueHolder(fakeView, fakeUI, activity, timeManager,
            resourceUrlsRenderer, issueItemStateProvider, getIssueDownloadProgressInPercents,
            issueViewCallback)
    private var fakeIssueData: LibraryIssueData? = null
    private var applicationInfo: ApplicationInfo? = null

    private var data = listOf<LibraryIssueData>()

    fun setData(data: List<LibraryIssueData>, applicationInfo: ApplicationInfo) {
        // The fake view is fed only when at least one issue lies past the first columnCount. With
        // columnCount 3, a list of 4 or more issues binds data[3]; a list of 3 or fewer clears
        // fakeIssueData.
        if (data.size >= columnCount + 1) {
            fakeIssueData = data[columnCount]
            fakeIssueData?.let { fakeHolder.bind(it, applicationInfo, false, false) }
        } else {
            fakeIssueData = null
        }
        // Runs before data is replaced, but it reads only fakeIssueData and recyclerScrollX, so
        // the order does not change the result.
        updateFakeViewVisibility()

        this.data = data
        this.applicationInfo = applicationInfo
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getItemId(position: Int) = 0L

    override fun onBindViewHolder(holder: LibraryIssueHolder, position: Int) {
        // Padding is set on both branches because holders are recycled. A holder that was once at
        // position 0 would otherwise keep the extra left margin at other positions.
        holder.itemView.leftPadding = when (position) {
            0 -> activity.dimen(R.dimen.archiveHorizontalMargin)
            else -> 0
        }
        holder.itemView.rootView.requestLayout()
        holder.bind(data[position], applicationInfo!!, isSubscriptionsShowed = false, isFirst = false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryIssueHolder {
        val ui = ListIssueUI<Context>()
        val view = ui.createView(ankoContext)
        return LibraryIssueHolder(view, ui, activity, timeManager, resourceUrlsRenderer, issueItemStateProvider,
                getIssueDownloadProgressInPercents, issueViewCallback)
    }

    // The fake issue stays visible only while there is one and the list is scrolled no further than its margin
    private fun updateFakeViewVisibility() {
        // For example, with fakeRightMargin 40px, a scroll of 30 keeps the view VISIBLE, while a
        // scroll of 50 or no fake issue makes it GONE.
        fakeHolder.itemView.visibility = when (recyclerScrollX <= fakeRightMargin && fakeIssueData != null) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Starts at 0, so a freshly filled row shows the fake view whenever a fake issue exists.
     */
    private var recyclerScrollX = 0
    fun onScroll(x: Int) {
        recyclerScrollX = x
        updateFakeViewVisibility()
    }
}

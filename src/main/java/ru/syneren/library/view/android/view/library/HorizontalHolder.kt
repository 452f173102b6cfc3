/*
 * Holds one horizontal row of issues inside an outer RecyclerView. Its views come from a
 * HorizontalIssuesUI whose createView must already have run, because the delegated binding
 * properties are lateinit. The holder builds a HorizontalAdapter from the UI's fake issue view and
 * the passed services, feeds it the row's scroll position on every scroll, and hands it new issue
 * lists on bind.
 */
package ru.syneren.library.view.android.view.library

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import org.jetbrains.anko.AnkoContext
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.library.adapter.HorizontalAdapter
import ru.syneren.library.view.android.view.library.adapter.holder.LibraryIssueHolder

class HorizontalHolder(
        itemView: View,
        ui: HorizontalIssuesUI,
        activity: Activity,
        ankoContext: AnkoContext<Context>,
        timeManager: TimeManager,
        resourceUrlsRenderer: ResourceUrlsRenderer,
        issueItemStateProvider: IssueItemStateProvider,
        columnCount: Int,
        getIssueDownloadProgressInPercents: (Long) -> Int,
        issueHolderCallback: LibraryIssueHolder.Callback
) : RecyclerView.ViewHolder(itemView), HorizontalIssuesUIBinding by ui{

    /**
     * Declared before init so it is already set when init attaches it; Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    internal val adapter: HorizontalAdapter = HorizontalAdapter(
            activity,
            ui.fakeIssueView,
            ui.fakeIssueUI,
            ankoContext,
            timeManager,
            resourceUrlsRenderer,
            issueItemStateProvider,
            columnCount,
            getIssueDownloadProgressInPercents,
            issueHolderCallback
    )

    init {
        recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Passes the absolute horizontal offset, not the per-event dx, so the
                        // adapter sees the row's whole scroll position.
                        adapter.onScroll(recyclerView.computeHorizontalScrollOffset())
                    }
                }
        )
        recyclerView.adapter = adapter
    }

    /**
     * Called on each rebind of the outer row; passes the whole list on to the adapter together
     * with applicationInfo.
     */
    fun bind(data: List<LibraryIssueData>, applicationInfo: ApplicationInfo){
        adapter.setData(data, applicationInfo)
    }
}

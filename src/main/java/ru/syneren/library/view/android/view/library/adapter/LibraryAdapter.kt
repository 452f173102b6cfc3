/*
 * Builds the main library list out of typed rows: an optional banner block, "first issue" cards,
 * horizontal rows of further issues or specials, and archive issues placed columnCount to a grid
 * line through spanSizeLookup. setData rebuilds allItems from scratch. In multi-magazine mode
 * showedItems keeps only the horizontal row of the selected magazine, and updateShowedMagazine
 * turns a change of selection into targeted remove, insert and change notifications.
 * onCreateViewHolder maps each type number to a UI and holder, and onBindViewHolder binds by the
 * item's class, then sets the grid padding of archive cells. Progress updates and preview lookups
 * are also passed on to the adapters of the horizontal rows on screen.
 */
package ru.syneren.library.view.android.view.library.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import ru.syneren.interactive.view.android.utils.marginLayoutParams
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.issue.adapter.IssuesAdapter
import ru.syneren.library.view.android.view.issue.view.ListIssueUI
import ru.syneren.library.view.android.view.library.HorizontalHolder
import ru.syneren.library.view.android.view.library.HorizontalIssuesUI
import ru.syneren.library.view.android.view.library.adapter.holder.FirstLibraryIssueHolder
import ru.syneren.library.view.android.view.library.adapter.holder.LibraryIssueHolder
import ru.syneren.library.view.android.view.library.banner.BannerItemCallback
import ru.syneren.library.view.android.view.library.banner.BannersHolder
import ru.syneren.library.view.android.view.library.banner.BannersUI
import ru.syneren.library.view.android.view.library.view.FirstIssueUI
import ru.syneren.log.KLogging

/**
 * These must equal the numbers the item classes pass to LibraryItem, because getItemViewType
 * returns item.type unchanged.
 */
private const val BANNERS_TYPE = 0
private const val ARCHIVE_ISSUE_TYPE = 1
private const val FIRST_ISSUE_TYPE = 2
private const val SPECIALS_TYPE = 3
private const val HORIZONTAL_TYPE = 4

class LibraryAdapter(
    private val activity: Activity,
    private val ankoContext: AnkoContext<Context>,
    private val timeManager: TimeManager,
    private val resourceUrlsRenderer: ResourceUrlsRenderer,
    private val issueItemStateProvider: IssueItemStateProvider,
    private val columnCount: Int,

    private val getIssueDownloadProgressInPercents: (issueId: Long) -> Int,

    private val issueHolderCallback: LibraryIssueHolder.Callback,
    private val bannerItemCallback: BannerItemCallback,
    private val callback: Callback
) : IssuesAdapter<LibraryIssueData, RecyclerView.ViewHolder>() {

    private var applicationInfo: ApplicationInfo? = null

    /**
     * Each change triggers a full refresh, so every issue holder on screen is bound again with the
     * new flag.
     */
    var isSubscriptionsShowed = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * allItems holds every row built by setData. showedItems is the subset the adapter actually
     * reports, which differs only by hidden horizontal rows.
     */
    private var allItems = listOf<LibraryItem>()
    private var showedItems = listOf<LibraryItem>()

    /**
     * null means no magazine's horizontal row is open.
     */
    private var showedMagazineId: Long? = null
    /**
     * Set when the selection changes and cleared by the next bind of a HorizontalIssuesItem, which
     * then scrolls that row back to its start.
     */
    private var isMagazineChanged = false
    private var isMultiMagazine: Boolean = false

    /**
     * Archive cells take one span and every other row spans the full width. With columnCount 3, a
     * banner or first-issue row fills a grid line, while archive issues sit three to a line.
     */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (showedItems[position] is ArchiveIssueItem) {
                1
            } else {
                columnCount
            }
        }
    }

    fun setData(
        issues: List<LibraryIssueData>,
        banners: List<Banner>,
        currentMagazine: Magazine?,
        applicationConfiguration: ApplicationConfiguration,
        applicationInfo: ApplicationInfo
    ) {
        val newItems = mutableListOf<LibraryItem>()
        if (banners.isNotEmpty()) {
            newItems += BannersItem(banners)
        }

        // Special issues never enter the archive grid or the per-magazine rows; they go only into
        // SpecialsIssuesItem.
        val archive = issues.filter { !it.issue.isSpecial }
        val specials = issues.filter { it.issue.isSpecial }

        // groupBy keeps the input order inside each group, so each magazine's first issue is the
        // first one in the given list. The groups are then ordered by ascending magazine id.
        val magazineIssues: List<Pair<Long, List<LibraryIssueData>>> = archive
            .groupBy { it.issue.magazineId }
            .toList()
            .sortedBy { it.first }

        // Per-magazine rows are used only when the archive spans more than one magazine and the
        // configuration also enables multi-magazine mode.
        if (magazineIssues.size > 1 && applicationConfiguration.isMultiMagazine) {
            magazineIssues.forEach { (magazineId, magazineIssues) ->
                val first = magazineIssues.first()
                val others = magazineIssues.drop(1)
                // A magazine with one issue, such as [A], yields FirstIssueItem(A, isSingle =
                // true) and no horizontal row. With [A, B, C] it yields FirstIssueItem(A, false)
                // followed by a row holding B and C.
                newItems += FirstIssueItem(first, isSingle = others.isEmpty())
                if (others.isNotEmpty()) {
                    newItems += HorizontalIssuesItem(others, magazineId)
                }
            }

            // Specials come after all magazines in this mode.
            if (specials.isNotEmpty()) {
                newItems += SpecialsIssuesItem(specials)
            }

            isMultiMagazine = true
            // The items are data classes, so this compares rows by content, and an unchanged
            // rebuild sends no full refresh.
            if (allItems != newItems) {
                notifyDataSetChanged()
            }
            allItems = newItems

            // Applies the current selection to the new allItems, which also rebuilds showedItems.
            updateShowedMagazine(currentMagazine?.id)
        } else {
            // With an empty archive nothing but banners is added, and specials are left out as
            // well.
            if (archive.isNotEmpty()) {
                val first = archive.first()
                val others = archive.drop(1)
                newItems += FirstIssueItem(first, isSingle = others.isEmpty())
                if (specials.isNotEmpty()) {
                    newItems += SpecialsIssuesItem(specials)
                }
                others.forEach {
                    newItems += ArchiveIssueItem(it)
                }
            }

            // In single mode nothing is filtered, so showedItems is the full list.
            isMultiMagazine = false
            allItems = newItems
            showedItems = newItems
            notifyDataSetChanged()
        }


        // Stored for later binds, which all dereference it with !!.
        this.applicationInfo = applicationInfo
    }

    /**
     * The positions of the open row and of its first-issue card are taken from the old showedItems
     * before it is replaced, because the removal notification needs positions from before the
     * change.
     */
    private fun updateShowedMagazine(magazineId: Long?) {
        val openedHorizontalRange = showedItems.indicesOf {
            it is HorizontalIssuesItem
                    && showedMagazineId != null
                    && it.magazineId == showedMagazineId
        }
        val openedFirstMagazineItem = showedItems.indexOfFirst {
            it is FirstIssueItem
                    && showedMagazineId != null
                    && it.data.issue.magazineId == showedMagazineId
        }

        // Keeps every row that is not a horizontal row, plus the horizontal row of magazineId. A
        // null magazineId keeps no horizontal rows.
        showedItems = allItems.filter {
            it !is HorizontalIssuesItem || it.magazineId == magazineId
        }

        // For example, switching from magazine 1 to magazine 2 turns [Banner, First1, Row1,
        // First2] into [Banner, First1, First2, Row2]. The adapter removes position 2, changes
        // position 1, inserts at 3 and changes position 2. Each step stays consistent with the
        // list as it stands after the previous one.
        if (magazineId != showedMagazineId) {
            if (openedHorizontalRange.isNotEmpty()) {
                notifyItemRangeRemoved(openedHorizontalRange.first(), openedHorizontalRange.size)
            }
            val closedHorizontalRange = showedItems.indicesOf {
                it is HorizontalIssuesItem
                        && magazineId != null
                        && it.magazineId == magazineId
            }

            if (openedFirstMagazineItem != -1) {
                // Rebinding the card of the magazine that was open refreshes its isMagazineShowed
                // state.
                notifyItemChanged(openedFirstMagazineItem)
            }
            if (closedHorizontalRange.isNotEmpty()) {
                notifyItemRangeInserted(closedHorizontalRange.first(), closedHorizontalRange.size)
            }
            val closedFirstItem = showedItems.indexOfFirst {
                it is FirstIssueItem
                        && magazineId != null
                        && it.data.issue.magazineId == magazineId
            }
            if (closedFirstItem != -1) {
                notifyItemChanged(closedFirstItem)
            }

            // Updated only after both searches, which compare against the previous selection and
            // against the new one.
            showedMagazineId = magazineId
            isMagazineChanged = true
        }
    }

    /**
     * Returns the matching indices in ascending order. Callers treat the result as a range
     * starting at its first index. In showedItems there is at most one horizontal row per magazine
     * id, so the result holds zero or one index.
     */
    private fun <T> List<T>.indicesOf(predicate: (T) -> Boolean): List<Int> {
        return mapIndexedNotNull { index, item ->
            if (predicate(item)) index else null
        }
    }

    override fun getItemCount(): Int {
        return showedItems.size
    }

    /**
     * Only rows holding a single issue match, meaning first-issue cards and archive cells. Issues
     * inside horizontal rows give -1 here.
     */
    override fun getPositionOf(issueId: Long): Int {
        return showedItems.indexOfFirst {
            (it is IssueItem && it.data.issue.id == issueId)
        }
    }

    /**
     * Each type number gets its own UI. Because RecyclerView pools holders by view type, a holder
     * is only ever reused for rows of the same kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BANNERS_TYPE -> {
                val ui = BannersUI()
                val view = ui.createView(ankoContext)
                BannersHolder(
                    view,
                    ui,
                    activity,
                    resourceUrlsRenderer,
                    bannerItemCallback
                )
            }

            ARCHIVE_ISSUE_TYPE -> {
                val ui = ListIssueUI<Context>()
                val view = ui.createView(ankoContext)
                LibraryIssueHolder(
                    view,
                    ui,
                    activity,
                    timeManager,
                    resourceUrlsRenderer,
                    issueItemStateProvider,
                    getIssueDownloadProgressInPercents,
                    issueHolderCallback
                )
            }

            FIRST_ISSUE_TYPE -> {
                val ui = FirstIssueUI()
                val view = ui.createView(ankoContext)
                FirstLibraryIssueHolder(
                    view,
                    ui,
                    activity,
                    timeManager,
                    resourceUrlsRenderer,
                    issueItemStateProvider,
                    issueHolderCallback,
                    getIssueDownloadProgressInPercents
                )
            }

            SPECIALS_TYPE -> {
                val ui = HorizontalIssuesUI()
                val view = ui.createView(ankoContext)
                // The specials row shows its title and keeps its divider. The per-magazine row
                // below hides both.
                ui.titleView.visibility = VISIBLE
                HorizontalHolder(
                    view,
                    ui,
                    activity,
                    ankoContext,
                    timeManager,
                    resourceUrlsRenderer,
                    issueItemStateProvider,
                    columnCount,
                    getIssueDownloadProgressInPercents,
                    issueHolderCallback
                )
            }

            HORIZONTAL_TYPE -> {
                val ui = HorizontalIssuesUI()
                val view = ui.createView(ankoContext)
                ui.titleView.visibility = GONE
                ui.divider.visibility = GONE
                HorizontalHolder(
                    view,
                    ui,
                    activity,
                    ankoContext,
                    timeManager,
                    resourceUrlsRenderer,
                    issueItemStateProvider,
                    columnCount,
                    getIssueDownloadProgressInPercents,
                    issueHolderCallback
                )
            }

            else -> throw RuntimeException("Invalid viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder is cast by the item's class. The cast is safe only because getItemViewType
        // and onCreateViewHolder use the same type numbers.
        val item = showedItems[position]
        when (item) {
            is BannersItem -> {
                (holder as BannersHolder).bind(item.data)
            }

            is HorizontalIssuesItem -> {
                (holder as HorizontalHolder).bind(item.data, applicationInfo!!)
                // Only one horizontal row is shown at a time, so the first such bind after a
                // selection change belongs to the newly opened row, and that row is moved back to
                // its start.
                if (isMagazineChanged) {
                    (holder.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                    isMagazineChanged = false
                }
            }

            is SpecialsIssuesItem -> {
                (holder as HorizontalHolder).bind(item.data, applicationInfo!!)
                // The divider is hidden when the specials row is the last item in the list.
                holder.divider.visibility = if (position != showedItems.lastIndex) VISIBLE else GONE
            }

            is FirstIssueItem -> {
                (holder as FirstLibraryIssueHolder).apply {
                    bind(item.data, applicationInfo!!, isSubscriptionsShowed, true)
                    // The toggle appears only in multi-magazine mode and only for magazines with
                    // more than one issue, the only ones that have a row to open.
                    isToggleMagazineVisibilityShowed = isMultiMagazine && !item.isSingle
                    val magazineId = item.data.issue.magazineId
                    // showedMagazineId is read at click time. Tapping the card of the open
                    // magazine reports null, which means close; tapping any other card reports
                    // that card's id.
                    toggleMagazineVisibilityView.setOnClickListener {
                        callback.onMagazineSelect(
                            if (showedMagazineId == null || magazineId != showedMagazineId) {
                                magazineId
                            } else {
                                null
                            }
                        )
                    }
                    isMagazineShowed = showedMagazineId != null && magazineId == showedMagazineId
                }
            }

            is ArchiveIssueItem -> {
                (holder as LibraryIssueHolder)
                    .bind(item.data, applicationInfo!!, isSubscriptionsShowed, false)
            }
        }
        // Logged through the companion's KLogging logger.
        logger.info { "onBindViewHolder data binded, item=$item" }

        // The column is counted from the first archive cell after the last row that is not an
        // archive cell. With [Banner, First, A, A, A, A] and columnCount 3, position 4 gives 4 - 2
        // = 2 and takes the right-edge branch, and position 5 gives 3 % 3 = 0 and takes the left
        // edge. With columnCount 1 the first branch always wins.
        if (item is ArchiveIssueItem) {
            // Column of the item inside the archive grid that follows the last non-archive item
            val lastNonArchiveItemPosition = (0..position).findLast { showedItems[it] !is ArchiveIssueItem } ?: -1
            val archivePosition = position - (lastNonArchiveItemPosition + 1)
            when (archivePosition % columnCount) {
                0 -> {
                    holder.itemView.leftPadding = activity.dimen(R.dimen.archiveHorizontalMargin)
                    holder.itemView.rightPadding = 0
                }

                columnCount - 1 -> {
                    holder.itemView.leftPadding = 0
                    holder.itemView.rightPadding = activity.dimen(R.dimen.archiveHorizontalMargin)
                }

                else -> {
                    holder.itemView.leftPadding = activity.dimen(R.dimen.archiveHorizontalMargin) / 2
                    holder.itemView.rightPadding = activity.dimen(R.dimen.archiveHorizontalMargin) / 2
                }
            }
        } else {
            // Other row types get their background cleared and their side margins set to 0. Their
            // padding is left as it is, since only archive holders ever receive grid padding.
            holder.itemView.background = null
            holder.itemView.marginLayoutParams?.leftMargin = 0
            holder.itemView.marginLayoutParams?.rightMargin = 0
        }
        logger.info { "onBindViewHolder margin set, item=$item" }
    }

    override fun getItemViewType(position: Int): Int = showedItems[position].type

    /**
     * The horizontal rows on screen are searched first, each through its own adapter. Only if none
     * of them has the issue does the search fall back to the top-level rows.
     */
    override fun getPreviewView(issueId: Long, recyclerView: RecyclerView): ImageView? {
        val childView = horizontalHolders(recyclerView)
            .mapNotNull {
                it.adapter.getPreviewView(issueId, it.recyclerView)
            }
            .firstOrNull()
        return childView ?: super.getPreviewView(issueId, recyclerView)
    }

    /**
     * Updates the top-level holders first, then lets every horizontal row on screen update its own
     * holders for the same issue.
     */
    override fun onIssueProgressChange(issueId: Long, progressInPercents: Int, recyclerView: RecyclerView) {
        super.onIssueProgressChange(issueId, progressInPercents, recyclerView)

        horizontalHolders(recyclerView)
            .forEach { holder ->
                holder.adapter.onIssueProgressChange(issueId, progressInPercents, holder.recyclerView)
            }
    }

    /**
     * Returns the holders of specials and per-magazine rows. findViewHolderForAdapterPosition
     * gives null for positions without a laid-out holder, so rows that are off screen are skipped.
     */
    private fun horizontalHolders(recyclerView: RecyclerView): List<HorizontalHolder> {
        return showedItems
            .mapIndexedNotNull { index, item ->
                if (item is SpecialsIssuesItem || item is HorizontalIssuesItem) {
                    index
                } else {
                    null
                }
            }
            .mapNotNull { position ->
                recyclerView.findViewHolderForAdapterPosition(position) as? HorizontalHolder
            }
    }

    /**
     * Resets every horizontal row on screen, the per-magazine row included, not just the specials
     * row.
     */
    fun scrollSpecialsTop(recyclerView: RecyclerView) {
        horizontalHolders(recyclerView)
            .forEach {
                (it.recyclerView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(0, 0)
            }
    }

    /**
     * Selection is only reported here and not applied. showedItems changes only when setData is
     * called again with a currentMagazine.
     */
    interface Callback {
        fun onMagazineSelect(magazineId: Long?)
    }

    /**
     * Supplies the logger used in onBindViewHolder.
     */
    companion object : KLogging()

}

/*
 * Android screen that shows stored issues in a grid so the user can delete them, handing every
 * decision to DeletePresenter while acting as its view and its router. A grid adapter and a
 * details holder share one click callback, so taps in either place reach the same presenter
 * methods. The presenter switches the content, empty, loading and retry states and pushes issue
 * lists back through displayIssues. detailsIssueId records which issue the details panel shows, so
 * refreshed data can rebind it.
 */
package ru.syneren.library.view.android.view.deleting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.view.MenuItem
import android.view.View

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.setContentView
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.deleting.adapter.DeleteAdapter
import ru.syneren.library.view.android.view.deleting.adapter.holder.DeleteIssueHolder
import ru.syneren.library.view.android.view.deleting.adapter.holder.DetailsDeleteIssueHolder
import ru.syneren.library.view.android.view.deleting.dialog.showDeleteIssueDialog
import ru.syneren.library.view.android.view.issue.IssuesUIBinding
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.presenters.DeletePresenter
import ru.syneren.library.view.presenters.DeleteRouter
import ru.syneren.library.view.presenters.DeleteView

/**
 * IssuesUIBinding members such as issuesRecycler and detailsIssueUI are forwarded to ui, so they
 * are only usable after ui.setContentView has run in onCreate.
 */
class DeleteActivity(
    private val ui: DeleteUI = DeleteUI()
) : BaseActivity(), IssuesUIBinding by ui, DeleteView, DeleteRouter {

    private val resourceUrlsRenderer: ResourceUrlsRenderer by di.Instance(ClassTypeToken(ResourceUrlsRenderer::class.java))
    private val presenter: DeletePresenter by di.Instance(ClassTypeToken(DeletePresenter::class.java))

    private lateinit var deleteAdapter: DeleteAdapter
    private lateinit var detailsDeleteIssueHolder: DetailsDeleteIssueHolder
    /**
     * Null while the details panel is closed; set in openIssueDetails and cleared when the panel
     * reports that it closed.
     */
    private var detailsIssueId: Long? = null

    /**
     * Passed to both the adapter and the details holder, so a tap in the grid or in the open panel
     * reaches the presenter the same way.
     */
    private val deleteIssueHolderCallback = object : DeleteIssueHolder.Callback {

        override fun onItemClick(issueId: Long, displayType: IssueDisplayType?) {
            presenter.onIssueClick(issueId, displayType)
        }

        override fun onDeleteClick(issueId: Long) {
            presenter.onDeleteIssueClick(issueId)
        }
    }

    /**
     * One reusable Anko context is shared by the adapter and the details holder; false keeps it
     * from setting the activity's content view.
     */
    private val ankoContext = AnkoContext.createReusable(this, this, false)

    private val mainThreadHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, since every view used below comes from ui.
        ui.setContentView(this)
        // The adapter and the GridLayoutManager get the same count so they agree on the number of
        // columns.
        val columnCount = resources.getInteger(R.integer.columnCount)
        deleteAdapter = DeleteAdapter(
            activity = this,
            ankoContext = ankoContext,
            resourceUrlsRenderer = resourceUrlsRenderer,
            holderCallback = deleteIssueHolderCallback,
            columnCount = columnCount
        )
        detailsDeleteIssueHolder = DetailsDeleteIssueHolder(
            itemView = detailsIssueView,
            ui = detailsIssueUI,
            activity = this,
            ankoContext = ankoContext,
            resourceUrlsRenderer = resourceUrlsRenderer,
            callback = deleteIssueHolderCallback
        )
        issuesRecycler.adapter = deleteAdapter
        issuesRecycler.layoutManager = GridLayoutManager(this, columnCount)
        reloadUI.action.setOnClickListener {
            presenter.onReloadClick()
        }
        // Clearing the id on close stops later displayIssues calls from rebinding a panel that is
        // no longer shown.
        detailsDeleteIssueHolder.onOpenChange { isOpen ->
            if (!isOpen) {
                detailsIssueId = null
                detailsDeleteIssueHolder.onClose()
            }
        }
        // Placed last, so any view or adapter the presenter calls back into is already
        // initialised.
        presenter.onCreateView(this, this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onAppear()
    }

    override fun onPause() {
        super.onPause()
        presenter.onDisappear()
    }

    override fun setContentShowed(showed: Boolean) {
        issuesRecycler.visibility = if (showed) View.VISIBLE else View.GONE
    }

    override fun setNothingToShowShowed(showed: Boolean) {
        // Unlike the content list, which uses GONE, these overlays become INVISIBLE and keep their
        // layout space.
        nothingToShowView.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun setLoadingShowed(showed: Boolean) {
        loadingRoot.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun setRetryShowed(showed: Boolean) {
        reloadRoot.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun showDeleteIssueDialog(issue: Issue, onConfirm: () -> Unit) {
        showDeleteIssueDialog(issue, this, onConfirm)
    }

    override fun displayIssues(data: List<StorageIssueData>, applicationInfo: ApplicationInfo) {
        // If the open issue is no longer in the new list, for example because it was deleted, the
        // details holder is left as it was.
        data.firstOrNull { it.issue.id == detailsIssueId }?.let {
            detailsDeleteIssueHolder.bind(it, applicationInfo, false, false)
        }
        deleteAdapter.setData(data, applicationInfo)
    }

    override fun setRetryErrorText(text: String) {
        reloadUI.descriptionView.text = text
    }

    override fun openIssueDetails(issueData: StorageIssueData, applicationInfo: ApplicationInfo) {
        detailsIssueId = issueData.issue.id
        // May be null when the item is not on screen; animateOpen then receives null and the
        // delayed restore is skipped.
        val previewView = deleteAdapter.getPreviewView(issueData.issue.id, issuesRecycler)
        previewView?.let {
            // hide the list preview while the details open animation runs
            previewView.visibility = View.INVISIBLE
            mainThreadHandler.postDelayed({
                previewView.visibility = View.VISIBLE
            }, 600L)
        }
        detailsDeleteIssueHolder.bind(issueData, applicationInfo, false, false)
        detailsIssueUI.animateOpen(previewView, false)
    }

    override fun closeIssueDetails() {
        detailsIssueUI.animateClose()
    }

    override fun cancelNotification(deletedIssueId: Long) {
        // toInt keeps only the low 32 bits of the id, so this matches notifications posted under
        // the same conversion.
        notificationManager.cancel(deletedIssueId.toInt())
    }

    override fun onBackPressed() {
        // true means the presenter handled back itself, for example by closing the details panel;
        // otherwise the default behaviour finishes the activity.
        if (!presenter.onBackClick()) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar home button follows the same rule as back, and the event is always
            // reported as consumed.
            if (!presenter.onBackClick()) finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // Every finish, including one from back, opens the library screen with false passed to
        // createIntent.
        startActivity(LibraryActivity.createIntent(false, this))
    }
}

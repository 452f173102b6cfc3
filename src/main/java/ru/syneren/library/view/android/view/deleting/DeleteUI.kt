/*
 * Builds, with Anko, the screen for deleting stored issues: a toolbar above a frame that stacks an
 * empty-state text, a reload view, a loading view, the issues list and a details view. createView
 * assigns every lateinit view property declared here, so reading those properties before
 * createView runs throws. All views but the list start hidden or invisible, so only the list shows
 * at first.
 */
package ru.syneren.library.view.android.view.deleting

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.view.issue.IssuesUIBinding
import ru.syneren.library.view.android.view.issue.LoadingUI
import ru.syneren.library.view.android.view.issue.NothingToShowUI
import ru.syneren.library.view.android.view.issue.ReloadUI
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUI

class DeleteUI : IssuesUIBinding, AnkoComponent<Context> {
    /**
     * Both components are built eagerly so createView can include their views and the binding can
     * expose the components themselves.
     */
    override val reloadUI = ReloadUI<ViewGroup>()
    override val detailsIssueUI = DetailsIssueUI<ViewGroup>()
    override lateinit var nothingToShowView: TextView
    override lateinit var issuesRecycler: RecyclerView
    override lateinit var reloadRoot: View
    override lateinit var loadingRoot: View
    override lateinit var contentRootView: ViewGroup
    override lateinit var detailsIssueView: View

    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        verticalLayout {
            // The toolbar height comes from the theme's actionBarSize attribute rather than a
            // fixed size.
            publisherToolbar(R.drawable.ic_back, R.string.menu_deleteIssues).lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))

            // Children of a frameLayout overlap, and later children draw on top, so the details
            // view added last covers the list when shown.
            contentRootView = frameLayout {
                // The empty-state text wraps its content and is centered, unlike the full-size
                // views below it.
                nothingToShowView = include<TextView>(NothingToShowUI()::createView) {
                    textResource = R.string.noIssuesStorage
                    visibility = View.GONE
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER
                }

                reloadRoot = include<LinearLayout>(reloadUI::createView) {
                    visibility = View.GONE
                }.lparams(width = matchParent, height = matchParent) {
                    gravity = Gravity.CENTER
                }

                loadingRoot = include<LinearLayout>(LoadingUI<ViewGroup>()::createView) {
                    visibility = View.GONE
                }.lparams(width = matchParent, height = matchParent)


                issuesRecycler = recyclerView {
                }.lparams(width = matchParent, height = matchParent)

                detailsIssueView = include<View>(detailsIssueUI::createView) {
                    // INVISIBLE, unlike GONE, keeps the details view measured and laid out while
                    // hidden.
                    visibility = View.INVISIBLE
                }.lparams(width = matchParent, height = matchParent)

            }.lparams(width = matchParent, height = matchParent)
        }
    }

}

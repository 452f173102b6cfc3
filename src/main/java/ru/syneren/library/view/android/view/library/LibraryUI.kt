/*
 * Builds the library screen with Anko as a DrawerLayout: one child is the main column, a toolbar
 * above a content frame, and the other is the side drawer panel. While building, it assigns every
 * lateinit view property that LibraryUIBinding and IssuesUIBinding expose. Those properties can be
 * read only after createView has run; reading one earlier throws
 * UninitializedPropertyAccessException. The content frame stacks five full-size views for the
 * screen's states: nothing to show, reload, loading, the issue list and the issue details. They
 * overlap in one FrameLayout, so what the user sees depends only on their visibility. At start
 * every one of them is hidden except the issue list.
 */
package ru.syneren.library.view.android.view.library

import android.content.Context
import android.os.Build
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.spinner
import org.jetbrains.anko.support.v4.drawerLayout
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import ru.syneren.epub.statusBarHeight
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.drawableResourceIdOpt
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.issue.IssuesUIBinding
import ru.syneren.library.view.android.view.issue.LoadingUI
import ru.syneren.library.view.android.view.issue.NothingToShowUI
import ru.syneren.library.view.android.view.issue.ReloadUI
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUI

/**
 * Name of the optional drawable resource that, when it exists, is shown in the toolbar in place of
 * the app name.
 */
const val ACTION_BAR_IMAGE_RESOURCE_NAME = "action_bar_image"

class LibraryUI : LibraryUIBinding, IssuesUIBinding, AnkoComponent<Context> {

    override lateinit var toolbar: Toolbar
    override lateinit var hideMagazineArrowView: View
    override lateinit var contentRootView: ViewGroup
    override lateinit var nothingToShowView: TextView
    override lateinit var reloadRoot: View
    override lateinit var loadingRoot: View

    /**
     * Created with the object rather than in createView, so the instance whose view is included
     * below is also the one the binding exposes.
     */
    override val reloadUI: ReloadUI<ViewGroup> = ReloadUI()
    override lateinit var issuesRecycler: RecyclerView
    /**
     * Created eagerly for the same reason as reloadUI: the included details view and this binding
     * refer to the same instance.
     */
    override val detailsIssueUI: DetailsIssueUI<ViewGroup> = DetailsIssueUI()
    override lateinit var detailsIssueView: View

    override lateinit var magazinesSpinner: Spinner
    override lateinit var drawerLayout: DrawerLayout
    override lateinit var drawerRecyclerView: RecyclerView

    /**
     * Returns the same DrawerLayout it stores in drawerLayout. DrawerLayout treats a child whose
     * layout gravity is START as the drawer and the child without that gravity as the content, and
     * the second verticalLayout below is given START.
     */
    override fun createView(ui: AnkoContext<Context>): DrawerLayout = with(ui) {
        drawerLayout = drawerLayout {

            verticalLayout {

                // Nullable resource id. The code reads null as having no toolbar image, and the
                // toolbar then falls back to the app name as its title.
                val actionBarImage = drawableResourceIdOpt("action_bar_image")

                // The app name is shown as title only when there is no action bar image
                toolbar = publisherToolbar(
                    R.drawable.ic_drawer,
                    if (actionBarImage == null) R.string.app_name else null
                ) {
                    // The image is sized to its own width and the full toolbar height, and is
                    // centred vertically within it.
                    if (actionBarImage != null) {
                        imageView {
                            imageResource = actionBarImage
                        }.lparams(wrapContent, matchParent) {
                            gravity = Gravity.CENTER
                            width = wrapContent
                            height = matchParent
                        }
                    }
                    // Starts GONE, and nothing in this builder makes it visible.
                    hideMagazineArrowView = imageView {
                        imageResource = R.drawable.action_bar_magazines_arrow_up
                        visibility = View.GONE
                    }.lparams(wrapContent, matchParent) {
                        width = wrapContent
                        height = matchParent
                    }

                    // Setting the background to null drops the spinner's default background
                    // drawable, so only its selected item view is drawn inside the toolbar.
                    magazinesSpinner = spinner {
                        background = null
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.START
                        rightMargin = dip(5)
                        topMargin = dip(7)
                        // The fractional dip value is converted to whole pixels by Anko's dip
                        // helper.
                        bottomMargin = dip(5.5f)
                        width = wrapContent
                        height = matchParent
                    }

                }.lparams(matchParent, dimenAttr(android.R.attr.actionBarSize)) {
                }

                    // A FrameLayout draws later children on top of earlier ones. The details view,
                    // added last, therefore covers the issue list whenever it is visible.
                    contentRootView = frameLayout {

                        // The included view is used as a TextView: it is given the "no issues
                        // published" text and kept GONE until it is needed.
                        nothingToShowView = include(NothingToShowUI()::createView) {
                            textResource = R.string.noIssuesPublished
                            visibility = View.GONE
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                            width = wrapContent
                            height = wrapContent
                        }

                        reloadRoot = include(reloadUI::createView) {
                            visibility = View.GONE
                        }.lparams(matchParent, matchParent) {
                            width = matchParent
                            height = matchParent
                        }

                        loadingRoot = include(LoadingUI<ViewGroup>()::createView) {
                            visibility = View.GONE
                        }.lparams(matchParent, matchParent) {
                            width = matchParent
                            height = matchParent
                        }

                        // The only child of the content frame that is left visible when the screen
                        // is built.
                        issuesRecycler = recyclerView {
                        }.lparams(matchParent, matchParent) {
                            width = matchParent
                            height = matchParent
                        }

                        // INVISIBLE, unlike its GONE siblings, keeps the details view measured and
                        // laid out at full size while it is hidden.
                        detailsIssueView = include(detailsIssueUI::createView) {
                            visibility = View.INVISIBLE
                        }.lparams(matchParent, matchParent) {
                            width = matchParent
                            height = matchParent
                        }

                    }.lparams(matchParent, matchParent) {
                        width = matchParent
                        height = matchParent
                    }


            }.lparams(matchParent, matchParent) {
                width = matchParent
                height = matchParent
            }

            // The drawer panel: a list of entries above a fixed watermark strip.
            verticalLayout {
                backgroundResource = R.color.drawer

                // A height of 0 with weight 1 lets the list take all vertical space the 40dp
                // watermark below does not use.
                drawerRecyclerView = recyclerView {
                    layoutManager = LinearLayoutManager(context)
                    // Declares that the recycler's own size does not depend on its adapter's
                    // contents, so content changes do not force it to be measured again.
                    setHasFixedSize(true)
                }.lparams(matchParent, matchParent) {
                    width = matchParent
                    height = 0
                    weight = 1f
                }

                // A 40dp strip pinned to the bottom of the drawer, using a serif light typeface
                // over a gradient background.
                textView {
                    textResource = R.string.watermark
                    textColorResource = R.color.watermark
                    textSizeDimen = R.dimen.watermarkTextSize
                    typeface = serifLight
                    gravity = Gravity.BOTTOM
                    backgroundResource = R.drawable.drawer_watermark_gradient
                }.lparams(matchParent, dip(40)) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = dip(15)
                    width = matchParent
                    height = dip(40)
                }


            }.lparams(matchParent, matchParent) {
                gravity = Gravity.START
                // From API 21 the panel is moved down by the status bar height; on older versions
                // no top margin is added.
                topMargin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusBarHeight(context)
                } else {
                    0
                }
                // The isTab resource flag selects a 350dp drawer; otherwise the drawer spans the
                // full width.
                width = if (resources.getBoolean(R.bool.isTab)) {
                    dip(350)
                } else {
                    matchParent
                }
                height = matchParent
            }

        }
        // The value of the with block, and so the view returned to Anko.
        drawerLayout
    }
}

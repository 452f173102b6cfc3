/*
 * Builds the bookmarks screen with the Anko DSL: a vertical layout holding a toolbar and a frame
 * that stacks a tab-and-pager column under a centred empty-state text. The pager's adapter creates
 * its two list pages once, when the adapter is constructed, and stores each RecyclerView in a
 * field. The fields satisfy BookmarksUIBinding, so code that fills the lists or toggles the tabs
 * works through that interface. createView must run before any property is read.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView

import ru.syneren.epub.color
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.view.library.previews.DisablableViewPager
import ru.syneren.library.view.android.view.library.previews.disablableViewPager

class BookmarksUI : AnkoComponent<Context>, BookmarksUIBinding {
    /**
     * Each lateinit field is assigned inside createView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var rootView: ViewGroup
    override lateinit var bookmarksRoot: ViewGroup
    override lateinit var epubRecyclerView: RecyclerView
    override lateinit var interactiveRecyclerView: RecyclerView
    override lateinit var tabs: TabLayout
    override lateinit var pager: DisablableViewPager
    override lateinit var nothingToShowView: View

    override fun createView(ui: AnkoContext<Context>): ViewGroup = with(ui) {
        rootView = verticalLayout {
            // Toolbar height follows the theme's action bar size, the same height used for the tab
            // strip.
            publisherToolbar(R.drawable.ic_back, R.string.menu_bookmarks).lparams(width = ViewGroup.LayoutParams.MATCH_PARENT, height = dimenAttr(android.R.attr.actionBarSize))
            frameLayout {
                frameLayout {
                    verticalLayout {
                        tabs = tabLayout {
                            backgroundResource = R.drawable.action_bar
                            tabMode = TabLayout.MODE_FIXED
                            tabGravity = TabLayout.GRAVITY_FILL
                            // title colour at 60% alpha for unselected tabs and the indicator
                            val titleColor = color(R.color.actionBarTitle) and (0x99FFFFFF).toInt()
                            setTabTextColors(titleColor, color(R.color.actionBarTitle))
                            setSelectedTabIndicatorColor(titleColor)
                            setSelectedTabIndicatorHeight(dip(3))
                            // Tabs start hidden; nothing in this class makes them visible again.
                            visibility = View.GONE
                        }.lparams(width = ViewGroup.LayoutParams.MATCH_PARENT, height = dimenAttr(android.R.attr.actionBarSize))
                        pager = disablableViewPager {
                            adapter = object : PagerAdapter() {
                                // Both pages are built eagerly in index order: 0 is the
                                // interactive list and 1 is the epub list, matching the titles in
                                // getPageTitle.
                                private val views = listOf(
                                        context.UI {
                                            interactiveRecyclerView = recyclerView {
                                                layoutManager = LinearLayoutManager(context)
                                            }.apply {
                                                layoutParams = ViewPager.LayoutParams().apply {
                                                    width = ViewGroup.LayoutParams.MATCH_PARENT
                                                    height = ViewGroup.LayoutParams.MATCH_PARENT
                                                }
                                            }
                                        }.view,
                                        context.UI {
                                            epubRecyclerView = recyclerView {
                                                layoutManager = LinearLayoutManager(context)
                                            }.apply {
                                                layoutParams = ViewPager.LayoutParams().apply {
                                                    width = ViewGroup.LayoutParams.MATCH_PARENT
                                                    height = ViewGroup.LayoutParams.MATCH_PARENT
                                                }
                                            }
                                        }.view)

                                // The prebuilt view is attached and returned as the page key,
                                // which isViewFromObject then compares by identity.
                                override fun instantiateItem(container: ViewGroup, position: Int): View {
                                    val view = views[position]
                                    container.addView(view)
                                    return view
                                }

                                // Position 0 gives the magazines title for the interactive list
                                // and 1 gives the books title for the epub list; getCount is 2, so
                                // the AssertionError branch is not reached through the pager.
                                override fun getPageTitle(position: Int): String {
                                    return when (position) {
                                        0 -> context.getString(R.string.magazines)
                                        1 -> context.getString(R.string.books)
                                        else -> throw AssertionError()
                                    }
                                }

                                override fun getCount() = views.size

                                override fun isViewFromObject(view: View, `object`: Any) = view === `object`

                            }
                        }.lparams { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }
                        // One tab is created per adapter page using getPageTitle, so this must run
                        // after the adapter is set.
                        tabs.setupWithViewPager(pager)

                    }
                    // Shares the inner frame with the pager column and is drawn above it, centred.
                    nothingToShowView = textView {
                        text = context.getString(R.string.noBookmarks)
                    }.lparams { width = ViewGroup.LayoutParams.WRAP_CONTENT; height = ViewGroup.LayoutParams.WRAP_CONTENT; gravity = Gravity.CENTER }
                }.lparams { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }.let { bookmarksRoot = it as ViewGroup }
            }.lparams { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        // The outermost vertical layout is returned as the component's view.
        rootView
    }
}

/*
 * Builds a search screen with Anko and keeps references to its views for use through
 * SearchUIBinding. createView lays out a toolbar holding the query field and a clear button. Below
 * it sits one frame in which the results list, a bottom show-less panel, a loading view, a
 * nothing-to-show view and a recent-search panel are stacked on top of each other. Every view
 * field is filled as a side effect of that single call, so createView must run before any field is
 * read. This code only sets the starting state: loading and recent-search are GONE, and the
 * show-less panel is moved out of sight.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView
import ru.syneren.epub.statusBarHeight
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.view.issue.LoadingUI
import ru.syneren.library.view.android.view.issue.NothingToShowUI

class SearchUI : SearchUIBinding {

    /**
     * Each lateinit field below is assigned only while createView runs; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var searchEdit: EditText
    override lateinit var resultsRoot: View
    /**
     * Typed as ViewGroup rather than View so that children can be added to this overlay.
     */
    override lateinit var pinnedRoot: ViewGroup
    override lateinit var loadingRoot: View
    override lateinit var notingToShowRoot: View
    override lateinit var recentSearchRoot: View
    override lateinit var resultsRecycler: RecyclerView
    override lateinit var showLessView: View
    override lateinit var recentTextView: TextView
    override lateinit var recentSearchRecycler: RecyclerView

    /**
     * Builds the whole tree in one pass, assigning every field as the matching view is created,
     * and returns the outer vertical layout.
     */
    override fun createView(ui: AnkoContext<Context>): LinearLayout =
            with(ui) {
                verticalLayout {
                    publisherToolbar(R.drawable.ic_back) {

                        frameLayout {
                            searchEdit = editText {
                                // For an opaque title colour, ANDing with 0x99FFFFFF keeps the RGB
                                // bits and turns alpha 0xFF into 0x99, about 60% opacity.
                                hintResource = R.string.searchEditHint
                                // hint uses the title colour with reduced alpha
                                hintTextColor = ContextCompat.getColor(context, R.color.actionBarTitle) and 0x99FFFFFF.toInt()
                                textColorResource = R.color.actionBarTitle
                                textSize = 20f
                                maxLines = 1
                                background = null
                                gravity = Gravity.CENTER_VERTICAL
                                inputType = InputType.TYPE_CLASS_TEXT
                                imeOptions = EditorInfo.IME_ACTION_SEARCH
                            }.lparams {
                                gravity = Gravity.CENTER_VERTICAL
                                // Leaves room at the end for the clear button, which is exactly
                                // actionBarSize wide, so typed text never runs under it.
                                rightMargin = dimenAttr(R.attr.actionBarSize)
                                width = matchParent
                                height = dip(200)
                            }
                            imageView {
                                imageResource = R.drawable.ic_search_cross
                                scaleType = ImageView.ScaleType.CENTER
                                setOnClickListener {
                                    // Clears the query but leaves focus and the keyboard as they
                                    // are.
                                    searchEdit.setText(null)
                                }
                            }.lparams {
                                gravity = Gravity.END
                                width = dimenAttr(R.attr.actionBarSize)
                                height = dimenAttr(R.attr.actionBarSize)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = dimenAttr(R.attr.actionBarSize)
                    }
                    frameLayout {
                        // The negative top margin set at the bottom of this block pulls the frame
                        // up by the status bar height. Below API 21, the padding applied after
                        // layout pushes the content back down by the same amount, so there the net
                        // offset is zero.
                        setFitsSystemWindows(true)
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                // Removing the listener first makes this run only once. Changing
                                // the padding triggers another layout, which would otherwise call
                                // it again.
                                v.removeOnLayoutChangeListener(this)
                                this@frameLayout.topPadding = if (Build.VERSION.SDK_INT < 21) statusBarHeight(context) else 0
                            }
                        })
                        frameLayout {
                            recyclerView {
                                layoutManager = LinearLayoutManager(context)
                            }.also { recycler -> resultsRecycler = recycler }.lparams {
                                width = matchParent
                                height = wrapContent
                            }
                            // Added after the recycler, so it draws on top of the list's first
                            // rows. INVISIBLE rather than GONE, so it still takes part in layout.
                            frameLayout {
                                visibility = View.INVISIBLE
                                setBackgroundColor(Color.WHITE)
                                view {
                                    backgroundColorResource = R.color.divider
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                    width = matchParent
                                    // One raw pixel, not dip, so the divider stays one physical
                                    // pixel thick on every density.
                                    height = 1
                                }
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }.also { pinnedRoot = it }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }.also { resultsRoot = it }
                        // Created outside include so that its views can be reached afterwards. The
                        // image and text assignments below must stay after the include call that
                        // builds them.
                        val arrowUI = SearchArrowUI<ViewGroup>()
                        verticalLayout {
                            // start shifted down by its own height, out of sight
                            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                    // One-shot, like the frame listener above. For a panel
                                    // measured at 120 px, translationY becomes 120, which puts its
                                    // top edge at the parent's bottom.
                                    v.removeOnLayoutChangeListener(this)
                                    translationY = v.height.toFloat()
                                }
                            })
                            view {
                                backgroundColorResource = R.color.divider
                            }.lparams {
                                width = matchParent
                                height = 1
                            }
                            include(arrowUI::createView) {
                                backgroundColorResource = R.color.background

                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }
                        }.lparams {
                            gravity = Gravity.BOTTOM
                            width = matchParent
                            height = wrapContent
                        }.also { showLessView = it }
                        // Replaces the arrow image and label that SearchArrowUI sets up with the
                        // show-less versions.
                        arrowUI.downArrowView.imageResource = R.drawable.search_show_less_arrow_up
                        arrowUI.textView.textResource = R.string.showLess
                        // Starts GONE, so it takes no space and draws nothing until its visibility
                        // is changed.
                        include(LoadingUI<ViewGroup>()::createView){
                            visibility = View.GONE
                        }.lparams{
                            width = matchParent
                            height = matchParent
                        }.also { loadingRoot = it }
                        include(NothingToShowUI()::createView){
                            textResource = R.string.noSearchResults
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }.also { notingToShowRoot = it }
                        // As the last child of the frame, this panel draws above the results,
                        // loading and nothing-to-show views whenever it is made visible. It starts
                        // GONE.
                        verticalLayout {
                            backgroundColor = Color.WHITE
                            visibility = View.GONE
                            textView {
                                textSize = 20f
                                textColorResource = R.color.titleText
                            }.lparams{
                                // The margin applies to all four sides of the heading, 31 dip
                                // each.
                                margin = dip(31)
                                width = matchParent
                                height = wrapContent
                            }.also { recentTextView = it }
                            recyclerView {
                                layoutManager = LinearLayoutManager(context)
                            }.lparams{
                                width = matchParent
                                height = matchParent
                            }.also { recentSearchRecycler = it }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }.also { recentSearchRoot = it }
                    }.lparams {
                        // Negative, so this frame starts under the toolbar's bottom edge by the
                        // status bar height, offset by the padding described above on older APIs.
                        topMargin = -statusBarHeight(context)
                        width = matchParent
                        height = matchParent
                    }
                }
            }
}

/*
 * A slide-over panel that shows a book's table of contents and its bookmarks in two tabs under a
 * toolbar with a back button and a title. createView builds the whole tree once and fills the
 * lateinit view and adapter fields that the property setters later write to, so those setters must
 * only be used after createView has run. Each colored view registers a listener on
 * colorSchemeListenable, and the lists rebuild their rows when the scheme changes. Choosing a
 * chapter link or a bookmark passes it to the constructor callback and then hides the panel
 * through isShowed.
 */
package ru.syneren.epub.view.toc

import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ru.syneren.epub.R
import ru.syneren.epub.dimenAttr
import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.note.EpubBookmarkViewHolder
import ru.syneren.epub.view.note.EpubBookmarksAdapter
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.entity.Bookmark

/**
 * A ReactiveComponent whose view is the panel; the two constructor callbacks receive the user's
 * selection, and the panel hides itself after each one.
 */
class TocUI(
        private val colorSchemeListenable: Listenable<ColorScheme>,
        private val onLinkClick: (String) -> Boolean,
        private val onBookmarkClick: (Bookmark) -> Unit
) : ReactiveComponent<ViewGroup>() {
    /**
     * Root of the built tree, assigned from the also block at the end of createView; isShowed
     * toggles its visibility.
     */
    private lateinit var rootView: View
    private lateinit var pager: ViewPager
    private lateinit var tabs: TabLayout
    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView
    private lateinit var divider: View
    private lateinit var nothingToShowView: View

    /**
     * Page 0 of the pager; isShowed rebinds it each time the panel is shown.
     */
    private lateinit var contentsRecycler: RecyclerView
    /**
     * Page 1 of the pager; the bookmarks setter shows it only when there is at least one bookmark.
     */
    private lateinit var bookmarksRecycler: RecyclerView

    private lateinit var tocAdapter: ToCAdapter
    private lateinit var bookmarksAdapter: EpubBookmarksAdapter

    /**
     * Shared by every bookmark row: it forwards the tapped bookmark and then closes the panel, in
     * that order.
     */
    private val bookmarksCallback = object : EpubBookmarkViewHolder.Callback {
        override fun onClick(bookmark: Bookmark) {
            onBookmarkClick(bookmark)
            isShowed = false
        }
    }

    /**
     * The initial true is only the backing value: the setter runs only on assignment, and it needs
     * contentsRecycler and rootView to exist already.
     */
    var isShowed: Boolean = true
        set(value) {
            if (value) {
                // Rebinds the contents list before the panel becomes visible, so rows reflect the
                // current adapter data.
                contentsRecycler.adapter!!.notifyDataSetChanged()
                rootView.visibility = View.VISIBLE
            } else {
                rootView.visibility = View.GONE
                // Going back to page 0 on hide means the next show always opens on the contents
                // tab, not on bookmarks.
                pager.currentItem = 0
            }

            field = value
        }
    /**
     * Writes straight to the toolbar's text view, so it has the same createView precondition as
     * the other setters.
     */
    var title: String = ""
        set(value) {
            titleView.text = value
            field = value
        }

    /** The book's notes, kept beside its bookmarks. */
    var notes: List<Bookmark> = emptyList()

    /**
     * Hands the list to the adapter and switches between the list and the empty-state text.
     */
    var bookmarks: List<Bookmark> = emptyList()
        set(value) {
            bookmarksAdapter.setData(value)
            // These two lines keep exactly one of the list and the "no bookmarks" text visible; an
            // empty list gives recycler GONE and text VISIBLE, and a list of three gives the
            // reverse.
            bookmarksRecycler.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
            nothingToShowView.visibility = if (value.isNotEmpty()) View.GONE else View.VISIBLE

            field = value
        }

    /**
     * Replaces the contents entries shown on page 0 through the adapter.
     */
    var chapterReferences: List<ChapterReference> = emptyList()
        set(value) {
            tocAdapter.setTocReferences(value)
            field = value
        }

    override fun createView(ui: AnkoContext<ViewGroup>): View =
            ui.verticalLayout {
                // Both adapters are created first because the pager pages built further down refer
                // to them when they are set up.
                bookmarksAdapter = EpubBookmarksAdapter(ui.ctx, colorSchemeListenable, bookmarksCallback)
                tocAdapter =
                        ToCAdapter(ui.ctx, colorSchemeListenable, {
                            onLinkClick(it)
                            this@TocUI.isShowed = false
                        })
                // Binds the panel background to the scheme's content background color, updated on
                // each scheme change.
                listen(this::backgroundColor, colorSchemeListenable) { it.contentBackgroundColor }

                relativeLayout {
                    backButton = imageView {
                        // This id is what the title's rightOf rule refers to, so the two must stay
                        // in step.
                        id = R.id.toolbar_back_button_epub
                        imageResource = R.drawable.ic_back
                        scaleType = ImageView.ScaleType.FIT_XY
                        val buttonPadding = dip(12)
                        setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
                        val padding = dimen(R.dimen.toolbarButtonPaddding)
                        setPadding(padding, padding, padding, padding)
                        // Re-tints the back icon with the scheme's control color on each scheme
                        // change.
                        colorSchemeListenable.listen { setColorFilter(it.controlColor) }
                        setOnClickListener {
                            isShowed = false
                        }
                    }.lparams {
                        // A square button whose side is the action bar height, matching the height
                        // of the toolbar row.
                        width = dimenAttr(R.attr.actionBarSize)
                        height = dimenAttr(R.attr.actionBarSize)
                    }

                    titleView =
                            textView {
                                textColorResource = R.color.actionBarTitle
                                typeface = serifMedium
                                textSize = 18f
                                colorSchemeListenable.listen { textColor = it.controlColor }
                            }.lparams {
                                // Places the title just right of the back button and centers it
                                // vertically in the toolbar row.
                                rightOf(R.id.toolbar_back_button_epub)
                                centerVertically()
                            }
                }.lparams {
                    width = matchParent
                    height = dimenAttr(R.attr.actionBarSize)
                }

                tabs =
                        tabLayout {
                            tabMode = TabLayout.MODE_FIXED
                            tabGravity = TabLayout.GRAVITY_FILL
                            colorSchemeListenable.listen {
                                // Control color with its alpha reduced to 0x99
                                val transparentTintColor = 0x99FFFFFF.toInt() and it.controlColor
                                // Unselected tab text uses the faded color and the selected tab
                                // uses the full control color; with controlColor 0xFF336699 the
                                // faded value is 0x99336699.
                                setTabTextColors(transparentTintColor, it.controlColor)
                                setSelectedTabIndicatorColor(transparentTintColor)
                            }
                            // The indicator is 3dp tall, converted to pixels for the current
                            // screen density.
                            setSelectedTabIndicatorHeight(dip(3))
                        }.lparams {
                            width = matchParent
                            height = dimenAttr(android.R.attr.actionBarSize)
                        }

                divider =
                        view {
                            colorSchemeListenable.listen { backgroundColor = it.dividerColor }
                        }
                                .lparams {
                                    width = matchParent
                                    // A one-pixel line in raw pixels, colored by the scheme's
                                    // divider color.
                                    height = 1
                                }

                frameLayout {
                    // Swallow touches so they don't reach the views underneath
                    setOnTouchListener { v, event -> true }
                    pager =
                            viewPager {
                                adapter =
                                        object : PagerAdapter() {
                                            // Both pages are built once, when the adapter is
                                            // created, and the same two View objects are handed
                                            // back on every instantiateItem call.
                                            private val views =
                                                    listOf(
                                                            (AnkoContext.create(context, setContentView = false) as AnkoContext<ViewGroup>).apply {
                                                                contentsRecycler =
                                                                        recyclerView {
                                                                            adapter = tocAdapter
                                                                            layoutManager = LinearLayoutManager(ctx)
                                                                            colorSchemeListenable.listen {
                                                                                // Dropping the children and clearing the recycled
                                                                                // pool forces the adapter to create fresh rows, so
                                                                                // holders made under the old scheme are not reused.
                                                                                this.removeAllViews()
                                                                                recycledViewPool.clear()
                                                                                adapter!!.notifyDataSetChanged()
                                                                            }
                                                                        }.lparams {
                                                                            width = matchParent
                                                                            height = matchParent
                                                                        }
                                                            }.view,
                                                            (AnkoContext.create(context, setContentView = false) as AnkoContext<ViewGroup>).apply {
                                                                frameLayout {
                                                                    bookmarksRecycler =
                                                                            recyclerView {
                                                                                adapter = bookmarksAdapter
                                                                                layoutManager = LinearLayoutManager(ctx)
                                                                                colorSchemeListenable.listen {
                                                                                    this.removeAllViews()
                                                                                    recycledViewPool.clear()
                                                                                    adapter!!.notifyDataSetChanged()
                                                                                }
                                                                            }.lparams {
                                                                                width = matchParent
                                                                                height = matchParent
                                                                            }

                                                                    // Centered in the same frame as the bookmarks list,
                                                                    // it stands in for the list while there are no
                                                                    // bookmarks.
                                                                    nothingToShowView = textView {
                                                                        text = context.getString(R.string.noBookmarks)
                                                                    }.lparams {
                                                                        width = wrapContent
                                                                        height = wrapContent
                                                                        gravity = Gravity.CENTER
                                                                    }
                                                                }.lparams {
                                                                    width = matchParent
                                                                    height = matchParent
                                                                }
                                                            }.view
                                                    )

                                            // Titles follow the index order of views: 0 is
                                            // contents and 1 is bookmarks, and any other position
                                            // throws AssertionError.
                                            override fun getPageTitle(position: Int): String =
                                                    when (position) {
                                                        0 -> context.getString(R.string.table_of_content_epub)
                                                        1 -> context.getString(R.string.bookmarks)
                                                        else -> throw AssertionError()
                                                    }

                                            // The page view itself is returned as the page key,
                                            // which is what the identity check in isViewFromObject
                                            // expects.
                                            override fun instantiateItem(container: ViewGroup, position: Int): View {
                                                with(views[position]) {
                                                    container.addView(this)
                                                    return this
                                                }
                                            }

                                            // Two, one for each entry in views.
                                            override fun getCount() = views.size

                                            override fun isViewFromObject(view: View, `object`: Any) = view === `object`
                                        }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                    // Creates one tab per pager page with the titles from getPageTitle, so it has
                    // to run after the pager's adapter is set.
                    tabs.setupWithViewPager(pager)
                }
            }.also { rootView = it }
}

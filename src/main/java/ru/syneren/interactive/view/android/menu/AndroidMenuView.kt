/*
 * Builds the menu overlay for an interactive issue and renders it for a MenuPresenter. The overlay
 * is a top bar with back, home, page counter and bookmark buttons. Outside bookmark mode it adds a
 * bottom panel with the article title and description, a horizontal ViewPager of item thumbnails
 * and a seek bar. The presenter pushes state in through the MenuView methods, and the view reports
 * clicks, page selection and seek drags back to it. layoutPager must run before item presenters
 * are created, because it sets itemWidth. Its layout listener, or in bookmark mode the coroutine
 * in init, marks the presenter initialised and starts the menu hidden.
 */
package ru.syneren.interactive.view.android.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.sdk15.listeners.onSeekBarChangeListener
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ru.syneren.epub.statusBarHeight
import ru.syneren.interactive.loader.ListenableLoadable
import ru.syneren.interactive.view.android.R
import ru.syneren.interactive.view.android.menu.item.MultiItemView
import ru.syneren.interactive.view.android.menu.item.SingleItemView
import ru.syneren.interactive.view.menu.MenuPresenter
import ru.syneren.interactive.view.menu.MenuView
import ru.syneren.interactive.view.menu.item.ArticleMenuItem
import ru.syneren.interactive.view.menu.item.MenuItemPresenter
import ru.syneren.interactive.view.menu.item.MenuItemView
import ru.syneren.interactive.view.menu.item.MultiMenuItemPresenter
import ru.syneren.interactive.view.menu.item.SingleMenuItemPresenter
import ru.syneren.library.Position
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.napint.common.ConcreteOrientation

/**
 * The view is only ever built in code with its presenter and settings, so the standard View
 * constructors are not provided.
 */
@SuppressLint("ViewConstructor")
class AndroidMenuView(private val presenter: MenuPresenter<*>,
                      context: Context,
                      private val rootView: ViewGroup,
                      private val fromBookmarks: Boolean,
                      private val applicationInfo: ApplicationInfo) : FrameLayout(context), MenuView<Bitmap> {

    /**
     * Stays 0 until layoutPager runs, so an item presenter created earlier would get a width of 0.
     */
    private var itemWidth: Int = 0
    private val headDividerHeight = 1
    private val actionBarHeight = dip(56)
    private val statusBarHeight = statusBarHeight(context)
    /**
     * Full height of the top bar; setShowed moves the head up by exactly this amount so that
     * nothing of it stays on screen.
     */
    private val headHeight = statusBarHeight + actionBarHeight + headDividerHeight
    private lateinit var backView: ImageView
    /**
     * Only assigned when fromBookmarks is false, so displayPageNumber throws
     * UninitializedPropertyAccessException in bookmark mode.
     */
    private lateinit var currPage: TextView
    private lateinit var bookmarkView: ImageView
    private val head: LinearLayout
    /**
     * Null in bookmark mode, where no bottom panel is built; setShowed skips it then.
     */
    private val foot: FrameLayout?
    private val footBodyHeight = dip(60)
    private val itemsCount = resources.getInteger(R.integer.menuItemsCount)
    /**
     * Number of empty slots padded before and after the real items; for example, an itemsCount of
     * 5 gives 2, so 7 real items make 11 pages and page 2 holds item 0.
     */
    private val pagerPositionOffset: Int = itemsCount / 2

    private val pagerAdapter: PagerAdapter = object : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): MenuItemView {
            // Maps the pager position back to an item index. A null from the presenter gets an
            // empty stub, so every slot, including the padding ones, has a view to add and later
            // remove.
            val menuItemView = presenter.itemView(position - pagerPositionOffset) ?: stubView()

            with(container) {
                addView(menuItemView as View)
            }
            return menuItemView
        }

        override fun getCount(): Int {
            // Real items plus the padding on both sides.
            return presenter.horizontalItemsCount() + pagerPositionOffset * 2
        }

        override fun getPageWidth(position: Int): Float {
            // Each page takes this fraction of the pager width, so itemsCount pages are visible
            // side by side.
            return 1f / itemsCount
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are the views themselves, as instantiateItem returns the added view.
            if (obj is View) {
                container.removeView(obj)
            }

        }

        override fun getItemPosition(`object`: Any): Int {
            // Makes notifyDataSetChanged in updateMenuItemsView drop and recreate every page, not
            // just the added ones.
            return PagerAdapter.POSITION_NONE
        }

        // The key from instantiateItem is the page view itself, so identity comparison is enough.
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    }

    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var pager: ViewPager
    private lateinit var details: View
    private lateinit var seek: SeekBar

    companion object {
        /**
         * Milliseconds used by every slide animation here when animated is true.
         */
        private const val animationDuration = 300L
    }

    init {

        head = verticalLayout {
            lparams {
                width = matchParent
                height = wrapContent
            }

            view {
                setBackgroundResource(R.color.statusBar)
            }.lparams(width = matchParent) { height = statusBarHeight }

            relativeLayout {

                backgroundResource = R.color.actionBar
                lparams {
                    width = matchParent
                    height = actionBarHeight
                }

                backView = imageView {
                    // The home button is placed with rightOf(1), so changing this id breaks the
                    // top bar layout.
                    id = 1
                    imageResource = R.drawable.ic_back
                    scaleType = ImageView.ScaleType.CENTER
                    onClick { presenter.onBackClick() }
                }.lparams {
                    height = actionBarHeight
                    width = actionBarHeight
                    centerVertically()
                }

                imageView {
                    imageResource = R.drawable.ic_home
                    scaleType = ImageView.ScaleType.CENTER
                    onClick { presenter.onHomeClick() }
                }.lparams {
                    height = actionBarHeight
                    width = actionBarHeight
                    centerVertically()
                    rightOf(1)
                }

                if (!fromBookmarks) {

                    currPage = textView {
                        // Shows zeros until displayPageNumber fills in real values.
                        text = String.format(context.getString(R.string.menuCurrPage), 0, 0)
                        textColorResource = R.color.actionBarTitle
                        textSize = 20f
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(23)
                        centerInParent()
                    }
                }


                bookmarkView = imageView {
                    // A single-issue application never shows the bookmark button.
                    visibility = if (applicationInfo.isSingleIssue) View.GONE else View.VISIBLE
                    // In bookmark mode the current article is already bookmarked, so the button
                    // starts filled.
                    imageResource = if (!fromBookmarks) R.drawable.ic_bookmark_empty
                    else R.drawable.ic_bookmark_full
                    scaleType = ImageView.ScaleType.CENTER
                    // Disabled until the presenter calls setBookmarkButtonEnabled.
                    isEnabled = false
                    onClick { presenter.onBookmarkClick() }
                }.lparams {
                    height = actionBarHeight
                    width = actionBarHeight
                    centerVertically()
                    alignParentRight()
                }

                view {
                    backgroundResource = R.color.actionBarDividerDark
                }.lparams {
                    alignParentBottom()
                    width = matchParent
                    height = headDividerHeight
                }
            }
        }

        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

        if (!fromBookmarks) {
            // Kept invisible until layoutPager's layout listener has sized the pager and hidden
            // the menu.
            visibility = View.INVISIBLE

            foot = frameLayout {
                lparams {
                    width = matchParent
                    height = wrapContent
                    gravity = Gravity.BOTTOM
                }

                verticalLayout {
                    backgroundColor = Color.WHITE

                    view {
                        backgroundColorResource = R.color.corner
                    }.lparams(width = matchParent) { height = 1 }

                    title = textView {
                        text = ""
                        textSizeDimen = R.dimen.interactiveMenuTitleText
                        textColor = Color.BLACK
                        lines = 1
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = matchParent) {
                        height = dimen(R.dimen.interactiveMenuTitleHeight)
                        leftMargin = dip(20)
                        rightMargin = dip(20)
                    }

                    description = textView {
                        text = ""
                        textSizeDimen = R.dimen.interactiveMenuDescriptionText
                        textColor = Color.BLACK
                        lines = 3
                        maxLines = 3
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent) {
                        height = dimen(R.dimen.interactiveMenuDescriptionHeight)
                        leftMargin = dip(20)
                        rightMargin = dip(20)
                        bottomMargin = dip(7)
                    }

                    pager = viewPager {
                        // Height stays 0 until layoutPager sets it from the item width.
                        adapter = pagerAdapter
                        onPageChangeListener {
                            // Pager positions and seek progress share one index, so the selected
                            // page is passed on as progress.
                            onPageSelected { position -> presenter.onProgressChange(position) }
                        }
                    }.lparams(width = matchParent) { height = 0 }


                }.lparams(width = matchParent) {
                    height = wrapContent
                    // Leaves room for the seek-bar strip, which is added after this panel and
                    // aligned to the bottom.
                    bottomMargin = footBodyHeight
                }.apply { details = this }

                frameLayout {
                    backgroundColor = Color.WHITE

                    seek = seekBar {
                        thumb = ContextCompat.getDrawable(context, R.drawable.seek_thumb)
                        progressDrawable = ContextCompat.getDrawable(context, R.drawable.seek_progress)
                        setPadding(dip(25), 0, dip(25), 0)

                        onSeekBarChangeListener {
                            // Only user drags move the pager. Progress set by displayProgress
                            // arrives with fromUser false, so pager and seek bar don't drive each
                            // other in a loop.
                            onProgressChanged { _, progress, fromUser -> if (fromUser) pager.setCurrentItem(progress, true) }
                            onStartTrackingTouch { presenter.onStartProgressChange() }
                        }
                    }.lparams(width = matchParent) {
                        height = dip(84)
                        gravity = Gravity.CENTER_VERTICAL
                    }


                }.lparams(width = matchParent) {
                    height = footBodyHeight
                    gravity = Gravity.BOTTOM
                }

            }
        } else {
            foot = null

            // There is no pager to lay out here, so initialisation is finished straight away.
            // Launching on the main dispatcher queues it, so it runs after the constructor has
            // returned.
            GlobalScope.launch(Dispatchers.Main) {
                presenter.isViewInit = true
                presenter.setShowed(false, false)
            }
        }

    }

    /**
     * Write-only: reading it throws.
     */
    override fun isBookmarkButtonFull(): Boolean = AnkoInternals.noGetter()
    override fun setBookmarkButtonFull(isFull: Boolean) {
            // Swaps only the icon; the enabled state is set separately through
            // setBookmarkButtonEnabled.
            bookmarkView.imageResource = if (isFull) R.drawable.ic_bookmark_full
            else R.drawable.ic_bookmark_empty
        }

    override fun isBookmarkButtonEnabled(): Boolean = bookmarkView.isEnabled
    override fun setBookmarkButtonEnabled(isEnabled: Boolean) {
            bookmarkView.isEnabled = isEnabled
        }

    override fun addInLayout() {
        // Attaches the whole overlay on top of the given root.
        rootView.addView(this)
    }

    override fun updateDetails(item: ArticleMenuItem) {
        with(item) {
            // Title and description are replaced together from the item's article metadata.
            title.text = articleMeta.title
            description.text = articleMeta.description
        }
    }

    override fun displayProgress(progress: Int) {
        seek.progress = progress
    }

    override fun displayMaxProgress(max: Int) {
        seek.max = max
    }

    override fun displayPageNumber(progress: Int) {
        // Both numbers are shown 1-based; seek.max is the last index. For example, progress 0 with
        // max 9 fills the format with 1 and 10. displayMaxProgress must have run first.
        currPage.text = String.format(context.getString(R.string.menuCurrPage), progress + 1, seek.max + 1)
    }

    override fun setDetailsShowed(showed: Boolean, animated: Boolean) {
        // Hiding pushes the details panel down by its own height, under the later-drawn seek strip
        // and past the bottom edge. Before the first layout the height is 0, so hiding then does
        // not move it.
        details.animate()
            .translationY(if (showed) 0f else details.height.toFloat())
            .setDuration(if (animated) animationDuration else 0)
            .setInterpolator(FastOutSlowInInterpolator())
            .start()
    }

    override fun setItemProgressAnimated(progress: Int) {

        // Animated move; the resulting onPageSelected reports the new position back to the
        // presenter.
        pager.setCurrentItem(progress, true)

    }

    override fun showCreateBookmarkDialog(articleMeta: ArticleMeta, onConfirmClick: (comment: String?) -> Unit) {

        var dialog: AlertDialog? = null
        var edit: EditText? = null
        // Builds the dialog body with Anko and keeps a reference to the field so the OK handler
        // can read it.
        val view = context.UI {
            frameLayout {
                edit = editText {
                    hint = articleMeta.title
                }.lparams(width = matchParent) {
                    leftMargin = context.dip(20)
                    rightMargin = context.dip(20)
                }
            }
        }.view

        // The dialog is declared before it is built so that the button lambdas can cancel it.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.enterBookmarkDescription)
            .setPositiveButton(R.string.ok, { _, _ ->
                onConfirmClick(edit?.text?.toString()?.takeIf { it.isNotEmpty() })
                dialog?.cancel()
            })
            .setNegativeButton(R.string.cancel, { _, _ ->
                dialog?.cancel()
            }).create()

        // The custom view is set on the created dialog, before show.
        dialog.setView(view)

        dialog.show()
    }

    override fun showDeleteBookmarkDialog(fromBookmarks: Boolean, onConfirmClick: () -> Unit) {
        var dialog: AlertDialog? = null

        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.deleteBookmark)
            .setMessage(
                if (fromBookmarks) R.string.deleteBookmarkCloseDescription
                else R.string.deleteBookmarkDescription
            )
            .setPositiveButton(R.string.ok, { _, _ ->
                onConfirmClick.invoke()
                dialog?.cancel()
            })
            .setNegativeButton(R.string.cancel, { _, _ ->
                dialog?.cancel()
            }).create()

        dialog.show()
    }


    override fun hideDescription() {

        // Collapses the description by setting its height to 0; requestLayout is needed for the
        // changed params to take effect.
        with(description.layoutParams) { height = 0 }
        description.requestLayout()

    }



    override fun setShowed(showed: Boolean, animated: Boolean) {
        // Hiding moves the head up by headHeight, and showing returns it to 0.
        head.animate()
            .translationY(if (showed) 0f else -headHeight.toFloat())
            .setDuration(if (animated) animationDuration else 0)
            .setInterpolator(FastOutSlowInInterpolator())
            .start()

        foot?.apply {
            // The foot moves only by footBodyHeight, which takes the seek strip off screen. The
            // details panel is shown or hidden on its own through setDetailsShowed.
            animate()
                .translationY(if (!showed) footBodyHeight.toFloat() else 0f)
                .setDuration(if (animated) animationDuration else 0)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        }

    }

    override fun hideBackButton() {
        // GONE removes the space, and the home button, laid out rightOf the back button, moves to
        // the left edge.
        backView.visibility = View.GONE
    }

    override fun updateMenuItemsView() {
        pagerAdapter.notifyDataSetChanged()
    }

    /**
     * The item view width is itemWidth scaled by ratio; for example, itemWidth 331 and ratio 0.75
     * give 248. The view and its presenter are linked both ways: the view gets the presenter once
     * that exists.
     */
    override fun singleItemPresenter(position: Position, pageLoadable: ListenableLoadable<Bitmap>?, ratio: Float, callback: MenuItemPresenter.Callback): SingleMenuItemPresenter<Bitmap> = SingleItemView(context, position, (itemWidth * ratio).toInt()).run {

        SingleMenuItemPresenter(this, pageLoadable, position, callback).apply {
            this@run.presenter = this
        }

    }

    /**
     * The multi view wraps the views of the given single presenters, and like the single case it
     * is given its presenter after creation.
     */
    override fun multiItemPresenter(singleMenuItemPresenters: List<SingleMenuItemPresenter<*>>): MultiMenuItemPresenter = MultiItemView(context, singleMenuItemPresenters.map { it.view }).run {

        MultiMenuItemPresenter(this, singleMenuItemPresenters).apply {
            this@run.presenter = this
        }

    }

    /**
     * Placeholder page for an article that is not in storage: a coloured block sized from the
     * issue's aspect ratio that, when tapped, still selects page 0 of that article.
     */
    override fun notStorageItemPresenter(articleIndex: Int, articleMetaId: Long, issue: Issue, orientation: ConcreteOrientation, callback: MenuItemPresenter.Callback): MenuItemPresenter = object : MenuItemPresenter {
        override val view = object : FrameLayout(context), MenuItemView {
            init {
                layoutParams = ViewPager.LayoutParams().apply {
                    width = matchParent
                    height = matchParent
                }

                addView(context.UI {
                    frameLayout {
                        lparams(width = matchParent, height = matchParent)

                        // The !! throws if the issue has no size for this orientation.
                        val ratio = issue.size(orientation)!!.ratio()
                        // Height follows the issue's aspect ratio once the width is known
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                // The listener removes itself first, so the height change and
                                // requestLayout below do not trigger it again.
                                view.removeOnLayoutChangeListener(this)

                                // For example, a width of 300 with a ratio of 1.4 sets the height
                                // to 420.
                                layoutParams.height = (width * ratio).toInt()
                                requestLayout()
                            }
                        })

                        view {
                            setBackgroundResource(R.color.articleMenuStub)
                        }.lparams(width = matchParent, height = matchParent) {
                            horizontalMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
                            bottomMargin = context.dimen(R.dimen.menuItemBottomMargin)
                        }

                        onClick { presenter.onItemSelect(Position(articleIndex, 0)) }
                    }
                }.view)
            }
        }

        // The placeholder holds no resources, so there is nothing to release.
        override fun destroy() {}
    }

    /**
     * Empty page filling its slot, used for padding positions or when the presenter returns no
     * view.
     */
    private fun stubView(): MenuItemView {

        return object : View(context), MenuItemView {
            init {
                val params = ViewPager.LayoutParams().apply {
                    width = matchParent
                    height = matchParent
                }
                layoutParams = params
            }


        }

    }

    override fun layoutPager(orientation: ConcreteOrientation, ratio: Float) {

        // Uses the screen width for the requested orientation, which may differ from the one
        // currently shown.
        val screenWidth = applicationInfo.screenMetrics.run { size(orientation).width }
        // The pager reaches past both screen edges by sideStub so that neighbouring items peek in
        val sideStub = (screenWidth / (itemsCount - 2) / 5f * 4f).toInt()
        // Continuing the example gives (1080 + 576) / 5 = 331 as integer division.
        itemWidth = (screenWidth + 2 * sideStub) / itemsCount

        val width = (itemWidth * ratio).toInt()

        // If the pager's params are not margin params, the margins and height stay unchanged.
        with(pager.layoutParams as? ViewGroup.MarginLayoutParams) {
            this?.run {
                leftMargin = -sideStub
                rightMargin = -sideStub
                // With a ratio of 1 the width is 331 and the pager height becomes 441.
                height = width * 4 / 3
            }
        }

        pager.requestLayout()

        // Only finish initialisation when the layout is done for the orientation currently on screen
        if ((orientation == ConcreteOrientation.LAND) == (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE))

            pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Runs once: the listener removes itself on the first layout after the resize.
                    view.removeOnLayoutChangeListener(this)

                    presenter.isViewInit = true
                    // The menu starts hidden without animation before the overlay is made visible,
                    // so it never appears in its shown position first.
                    presenter.setShowed(false, false)
                    visibility = View.VISIBLE
                }

            })


    }
}

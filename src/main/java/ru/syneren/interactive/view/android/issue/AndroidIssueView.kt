/*
 * Hosts an issue's articles in a horizontally paging ZoomView and routes touch gestures between
 * the current article, the pager and this view. A GestureDetectorView laid over the pager calls
 * back into this view's GesturesReceiver methods, and here only a single tap acts, forwarding to
 * presenter.onClick. Page changes reported by the pager become presenter.onArticleChange calls,
 * while setArticleIndex drives the pager from the presenter side. The view starts at 0×0, so
 * nothing shows until setSize gives it and the pager a real size, and addInLayout attaches it to
 * the given parent.
 */
package ru.syneren.interactive.view.android.issue

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.view.android.article.AndroidArticleRootView
import ru.syneren.interactive.view.android.gesture.GestureDetectorView
import ru.syneren.interactive.view.android.gesture.GesturesReceiver
import ru.syneren.interactive.view.android.gesture.isReceiver
import ru.syneren.interactive.view.android.widget.ZoomView
import ru.syneren.interactive.view.issue.IssuePresenter
import ru.syneren.interactive.view.issue.IssueView

@SuppressLint("ViewConstructor")
class AndroidIssueView(
    val presenter: IssuePresenter<Bitmap>,
    activity: Activity, private val parent: ViewGroup,
    private val callback: Callback
) : FrameLayout(activity), IssueView, GesturesReceiver {
  /**
   * The mask this receiver reports; getReceiver returns this view, as its last fallback, only when
   * isReceiver(mask) holds.
   */
  override fun receiveMask(): Int = 1

  private val onPageChangeListener = object : ZoomView.OnPageChangeListener {
    override fun onPageChange(aPageNumber: Int) {
      presenter.onArticleChange(aPageNumber)
    }
  }
  private val gestureDetectorView: GestureDetectorView =
      GestureDetectorView(context, this)
  override fun onSingleTap(event: MotionEvent) {
    presenter.onClick()
  }

  override fun onDoubleTap(event: MotionEvent) {
  }

  /**
   * Scaling and drag events are reported as not handled here.
   */
  override fun onScale(x: Float, y: Float, factor: Float): Boolean = false

  override fun onScaleEnd() {
  }

  override fun handleEvent(
      startX: Float,
      startY: Float,
      previousX: Float,
      previousY: Float,
      timeDelta: Long,
      horDirection: Boolean,
      event: MotionEvent
  ): Boolean = false

  /**
   * Pages horizontally only, and each page change is passed to the presenter through
   * onPageChangeListener.
   */
  private val pager = ZoomView(context).apply {
    setHorizontalScrollingEnabled(true)
    setVerticalScrollingEnabled(false)
    setPagingEnabled(true)
    setOnPageChangeListener(onPageChangeListener)
  }

  // The current article gets the gesture first, then the pager, then this view
  fun getReceiver(mask: Int, event: MotionEvent): GesturesReceiver? {
    presenter.currArticleRootPresenter?.let { articlePresenter ->
      val articleRoot = articlePresenter.view as AndroidArticleRootView
      // Throws if a current article exists but the presenter has no orientation yet.
      val orientation = presenter.orientation!!
      val receiver =
          articleRoot.getReceiver(
              mask,
              event,
              orientation
          )
      if (receiver != null) {
        // The callback fires only when the article or the pager takes the gesture, never when this
        // view or null is returned.
        callback.onGestureReceived()
        return receiver
      }
    }
    return if (pager.isReceiver(mask)) {
      callback.onGestureReceived()
      pager
    } else {
      if (isReceiver(mask)) {
        this
      } else {
        null
      }
    }
  }

  /**
   * Same pager check as getReceiver, but it skips the article and does not notify the callback.
   */
  fun getPagerReceiver(mask: Int): GesturesReceiver? {
    return if (pager.isReceiver(mask)) {
      pager
    } else {
      null
    }
  }

  val articlesRoot: LinearLayout = LinearLayout(context).apply {
    layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent)
  }

  init {
    gestureDetectorView.layoutParams =
        FrameLayout.LayoutParams(wrapContent, matchParent)
    // Zero size and centred until setSize replaces width and height.
    layoutParams = FrameLayout.LayoutParams(0, 0, Gravity.CENTER)
    addView(pager)
    // Added after the pager, so the detector sits on top and receives touches first.
    addView(gestureDetectorView)
    pager.addView(articlesRoot)
  }

  override fun addInLayout() {
    parent.addView(this)
  }

  override fun setArticleIndex(articleIndex: Int, animated: Boolean) {
    pager.setPage(articleIndex, animated)
  }

  override fun setSize(size: ViewSize) {
    with(pager.layoutParams) {
      width = size.width
      height = size.height
    }
    pager.requestLayout()
    // Assumes layoutParams are still the FrameLayout params set in init.
    with(layoutParams as FrameLayout.LayoutParams) {
      width = size.width
      height = size.height
    }
    requestLayout()
  }

  interface Callback {
    fun onGestureReceived()
  }
}

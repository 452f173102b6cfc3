/*
 * Pans, flings, pages and pinch-zooms the first child of a FrameLayout, in response to gesture
 * callbacks such as handleEvent, onScale, onDoubleTap and onSingleTap. The pan position is the
 * view's own scrollX/scrollY, clamped to limits taken from the child's scaled size. Zoom is
 * applied by scaling and shifting the child. Pages are the children of the first LinearLayout
 * found inside the child, and their sizes set the snap targets along the scrolling axis. Flings,
 * page snaps and zoom changes are animated by Scroller objects that are stepped through a
 * main-looper Handler. Limits and page sizes are recomputed after measure and layout, so scrolling
 * relies on a prior layout pass.
 */
package ru.syneren.interactive.view.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.util.HashSet;
import java.util.Set;

import ru.syneren.interactive.view.android.gesture.GesturesReceiver;

public class ZoomView extends FrameLayout implements GesturesReceiver {

    private static final int DURATION = 500;
    private static final float FPS = 60;
    /**
     * 1000 / 60 truncates to 16 ms between scroll animation steps.
     */
    private static final int UPDATE_DURATION = (int) (1000 / FPS);
    private static final int NO_OFFSET = -1;
    /**
     * Threshold in dp that a release must exceed before it can change page. The pixel distance is
     * divided by mDp so it behaves the same on any screen density.
     */
    private static final float MIN_DELTA_TO_PAGING = 80;
    /**
     * Ease-out curve (t-1)^5+1, which starts fast and settles slowly. For example, input 0.5 gives
     * 1 - 0.03125 = 0.96875, so most of the distance is covered in the first half.
     */
    private static final Interpolator PAGING_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input -= 1.0f;
            return input * input * input * input * input + 1.0f;
        }
    };

    /**
     * Display density, used to convert pixel distances into dp.
     */
    private final float mDp;
    private final VelocityTracker mVelocityTracker;
    /**
     * Runs free flings, with overscroll allowed up to half the child's size.
     */
    private final OverScroller mScroller;
    private final Scroller mPagingScroller;
    /**
     * Animates the scale as an integer equal to scale times 1000, because Scroller works with int
     * positions.
     */
    private final Scroller mScaleScroller;

    private boolean mHorizontalScrollingEnabled = true;    // can list scroll horizontally
    private boolean mVerticalScrollingEnabled = true;
    private boolean mZoomEnabled = false;
    private float mMaxScale = 2f;
    /**
     * Pointer counts that may drag the content. Only a MOVE whose pointer count is in this set
     * pans, and the counts 1 and 2 also decide which bits receiveMask sets.
     */
    private Set<Integer> mPointerNums = new HashSet<>();

    private OnPageChangeListener mOnPageChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnScrollListener mOnScrollListener;
    private OnZoomListener mZoomListener;

    /**
     * Content offset where the first page begins. Both page lookup and page offset computation
     * start counting from it.
     */
    private int mZeroDot = 0;
    private int mPage = 0;
    private int[] mPageSizes;
    private boolean mPagingEnabled = false;
    private float mScale = 1;
    private int mMaxOffsetX;
    private int mMinOffsetX;
    private int mMaxOffsetY;
    private int mMinOffsetY;
    private int mLastMotionX;
    private int mLastMotionY;
    /**
     * Set by every non-animated setScale. While it is true, drags and release handling are
     * skipped, and setOffsetX/Y may move along an axis that is otherwise disabled. It is cleared
     * on UP/CANCEL and when a scale animation ends.
     */
    private boolean mWasScaledByCurrentGesture = false;

    private final Handler animationHandler = new Handler(Looper.getMainLooper());
    private Runnable animationRunnable = null;
    private Runnable scaleAnimationRunnable = null;
    private int mReceiveMask;
    /**
     * Last page reported through notifyPageChangedIfNeeded. It starts at 0, so an initial page 0
     * is never reported.
     */
    private int mNotifiedPage = 0;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPointerNums.add(1);
        mDp = getContext().getResources().getDisplayMetrics().density;
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(getContext());
        mPagingScroller = new Scroller(getContext(), PAGING_INTERPOLATOR);
        mScaleScroller = new Scroller(getContext(), PAGING_INTERPOLATOR);
    }

    public void setZeroDot(int zeroDot) {
        mZeroDot = zeroDot;
    }

    /**
     * Returns true only if a fling was still running. The paging and scale scrollers are aborted
     * only in that case, which is why callers such as clearState and handleEvent abort them again
     * themselves.
     */
    public boolean cancelFling() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mScaleScroller.abortAnimation();
            mPagingScroller.abortAnimation();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the pending step runnables, so no queued scroll or scale step runs after this call.
     */
    private void stopAnimation() {
        cancelFling();
        if (animationRunnable != null) {
            animationHandler.removeCallbacks(animationRunnable);
            animationRunnable = null;
        }
        if (scaleAnimationRunnable != null) {
            animationHandler.removeCallbacks(scaleAnimationRunnable);
            scaleAnimationRunnable = null;
        }
    }

    /**
     * Has no effect on the scale while zoom is disabled, because setScale returns early then.
     */
    public void clearState() {
        stopAnimation();
        mPagingScroller.abortAnimation();
        mScaleScroller.abortAnimation();

        setScale(1, 0, 0, false);
    }

    /**
     * Offsets are clamped, so 0 becomes mMaxOffsetX/Y when the scaled child is smaller than the
     * view.
     */
    public void defaultState() {
        clearState();
        setOffsetX(0);
        setOffsetY(0);
    }

    public void addPointerNum(int pointerNum) {
        mPointerNums.add(pointerNum);
    }

    /**
     * Replaces the allowed pointer counts, unlike addPointerNum, which adds to them.
     */
    public void setPointerNum(int pointerNum) {
        mPointerNums.clear();
        mPointerNums.add(pointerNum);
    }

    public float getScale() {
        return mScale;
    }

    public boolean isZoomEnabled() {
        return mZoomEnabled;
    }

    /**
     * Depth-first, pre-order search that includes v itself. It returns the first view that is an
     * instance of c, or null.
     */
    private static View findView(View v, Class<?> c) {
        if (c.isInstance(v)) {
            return v;
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View target = findView(vg.getChildAt(i), c);
                if (target != null)
                    return target;
            }
        }
        return null;
    }

    /**
     * Reads each page's size from its layout params (width for a horizontal layout, height
     * otherwise), not from its measured size. If no LinearLayout is found, the previous mPageSizes
     * is kept.
     */
    private void processPageSizes() {
        LinearLayout linearLayout = (LinearLayout) findView(getChildAt(0), LinearLayout.class);
        if (linearLayout != null) {
            mPageSizes = new int[linearLayout.getChildCount()];
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                int size = linearLayout.getOrientation() == LinearLayout.HORIZONTAL ? child.getLayoutParams().width : child.getLayoutParams().height;
                mPageSizes[i] = size;
            }
        }
    }

    public void setPagingEnabled(boolean enable) {
        mPagingEnabled = enable;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnZoomListener(OnZoomListener zoomListener) {
        mZoomListener = zoomListener;
    }

    public void setHorizontalScrollingEnabled(boolean enabled) {
        mHorizontalScrollingEnabled = enabled;
    }

    public void setVerticalScrollingEnabled(boolean enabled) {
        mVerticalScrollingEnabled = enabled;
    }

    /**
     * Bit 0x40 and bit 2 are added or removed together. receiveMask never changes them.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
        // gesture bits needed for zooming
        if (zoomEnabled) {
            mReceiveMask |= 0x40;
            mReceiveMask |= 2;
        } else {
            mReceiveMask &= ~0x40;
            mReceiveMask &= ~2;
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        // The scrolling axis is measured UNSPECIFIED so the child can be larger than this view. A
        // non-scrolling axis uses the normal parent constraints.
        final int childWidthMeasureSpec = mHorizontalScrollingEnabled ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) :
                getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        final int childHeightMeasureSpec = mVerticalScrollingEnabled ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) :
                getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        onMeasureChild();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                              int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Same as measureChild, except that margins and the space already used are included on a
        // constrained axis.
        final int childWidthMeasureSpec = mHorizontalScrollingEnabled ? MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED) :
                getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        final int childHeightMeasureSpec = mVerticalScrollingEnabled ? MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED) :
                getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        onMeasureChild();
    }

    /**
     * Page sizes and scroll limits are recomputed after every measure. processMinMaxXY reads the
     * child's laid-out size, which changes only during layout.
     */
    private void onMeasureChild() {
        processPageSizes();
        processMinMaxXY();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs again after super.onLayout so the limits reflect the new child and view sizes. When
        // the bounds change, running animations are stopped and the view jumps back to the current
        // page's offset.
        onMeasureChild();
        if (changed) {
            stopAnimation();
            invalidatePage();
        }
    }

    public void setMaxScale(float mMaxScale) {
        this.mMaxScale = mMaxScale;
    }


    /**
     * Without animation, the view jumps only if the page changed. With animation, a snap to mPage
     * always starts, even for the same page, which pulls a partly dragged view back.
     */
    public void setPage(int page, boolean isAnimate) {
        if (page != mPage) {
            mPage = page;
            if (!isAnimate) {
                invalidatePage();
            }
        }
        if (isAnimate)
            startPagingAnimation();
    }

    /**
     * Without page sizes, the page is returned unclamped. Otherwise it is limited to 0 through
     * length-1.
     */
    private int clampPage(int page) {
        if (mPageSizes == null)
            return page;
        if (page < 0)
            return 0;
        if (page > mPageSizes.length - 1)
            return mPageSizes.length - 1;
        return page;
    }

    /**
     * Moves only along the first enabled axis, horizontal first. Nothing happens when page sizes
     * are unknown, because getOffset returns NO_OFFSET.
     */
    public void invalidatePage() {
        processPageSizes();
        int offset = getOffset(mPage);
        if (offset != NO_OFFSET) {
            if (mHorizontalScrollingEnabled)
                setOffsetX(offset);
            else if (mVerticalScrollingEnabled)
                setOffsetY(offset);

            notifyPageChangedIfNeeded();
        }
    }

    /**
     * Current position along the main axis in unscaled content units. For example, scrollX 600 at
     * scale 2 gives 300.
     */
    private int getOffset() {
        return mHorizontalScrollingEnabled ? (int)((getScrollX() - mMinOffsetX) / mScale) : (int)((getScrollY() - mMinOffsetY) / mScale);
    }

    /**
     * When paging is enabled, the page is the one containing the leading edge. Otherwise it is the
     * one containing the view's center.
     */
    public int getPage() {
        return mPagingEnabled ? getPageByStart() : getPageByCenter();
    }


    private int getSize() {
        return mHorizontalScrollingEnabled ? getWidth() : getHeight();
    }

    private int getPageByStart() {
        return getPageByOffset(getOffset());
    }

    private int getPageByCenter() {
        // Adds half the view's pixel size to a content-space offset.
        return getPageByOffset(getOffset() + getSize() / 2);
    }

    public int getPagesCount() {
        if (mPageSizes == null) {
            return 0;
        }
        return mPageSizes.length;
    }

    /**
     * Walks the page ranges [start, start+size) from mZeroDot. For example, with sizes
     * {300,300,300} and mZeroDot 0, offset 450 gives 1. An offset in no range, including one
     * before mZeroDot or past the end, gives length-1, which is -1 for an empty array. Without
     * page sizes the result is 0.
     */
    private int getPageByOffset(int offset) {
        int currentOffset = mZeroDot;
        int index = 0;
        if (mPageSizes != null) {
            for (int size : mPageSizes) {
                int end =  currentOffset + size;
                if (currentOffset <= offset && offset < end) {
                    return index;
                }
                currentOffset = end;
                index++;
            }
            return mPageSizes.length - 1;
        } else {
            return 0;
        }
    }

    /**
     * Negated scroll position. For example, content scrolled 200 px right of the origin gives
     * -200.
     */
    public int getOffsetX() {
        return -getScrollX();
    }

    public int getOffsetY() {
        return -getScrollY();
    }

    @Override
    public boolean handleEvent(float x, float y, float globalX, float globalY, long id, boolean origin, MotionEvent e) {
        int xx = (int) e.getX();
        int yy = (int) e.getY();
        // A new gesture stops every animation and resets velocity tracking. mPage is resynced to
        // the page under the center first, so a later snap starts from where the content actually
        // is.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = xx;
            mLastMotionY = yy;
            mPage = getPageByCenter();
            notifyPageChangedIfNeeded();
            stopAnimation();
            mPagingScroller.abortAnimation();
            mScaleScroller.abortAnimation();
            mVelocityTracker.clear();
        }
        // Delta is the previous position minus the current one, so dragging right lowers the
        // scroll. For example, moving from x=300 to x=280 adds 20 to scrollX.
        if (e.getAction() == MotionEvent.ACTION_MOVE && mPointerNums.contains(e.getPointerCount())
                && !mWasScaledByCurrentGesture) {
            final int deltaX = mLastMotionX - xx;
            final int deltaY = mLastMotionY - yy;

            int offsetX = getScrollX() + deltaX;
            int offsetY = getScrollY() + deltaY;
            setOffsetX(offsetX);
            setOffsetY(offsetY);


            mLastMotionX = xx;
            mLastMotionY = yy;
            mVelocityTracker.addMovement(e);
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!mWasScaledByCurrentGesture) {
                // Distance along the main axis between this event and the x/y arguments, in dp.
                float deltaInDp = Math.abs(
                        mHorizontalScrollingEnabled ?
                                e.getX() - x :
                                e.getY() - y) / mDp;
                mVelocityTracker.addMovement(e);
                mVelocityTracker.computeCurrentVelocity(1000);

                if (mPagingEnabled && mScale == 1) {
                    int page = mPage;
                    // A short drag snaps back to mPage. A longer drag takes the page at the
                    // leading edge and advances one page when the velocity is negative. For
                    // example, a 120 dp leftward swipe from page 1 with the edge inside page 1
                    // gives page 2.
                    if (deltaInDp >= MIN_DELTA_TO_PAGING) {
                        page = getPage();
                        if ((mHorizontalScrollingEnabled ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity()) < 0)
                            page++;
                    }
                    setPage(page, true);
                } else {
                    int offsetX = getScrollX();
                    int offsetY = getScrollY();

                    // Velocities are negated because the scroll moves opposite to the finger. The
                    // fling stays within the scroll limits and may overscroll by half the child's
                    // width or height.
                    mScroller.fling(offsetX, offsetY, (int) (-mVelocityTracker.getXVelocity()),
                            (int) (-mVelocityTracker.getYVelocity()), mMinOffsetX, mMaxOffsetX, mMinOffsetY, mMaxOffsetY, getChildAt(0).getWidth() / 2, getChildAt(0).getHeight() / 2);
                    startScrollAnimation();
                }
            }
            mWasScaledByCurrentGesture = false;
        }
        return true;
    }

    /**
     * The same page offset is used as the target on every enabled axis. The snap lasts DURATION
     * ms.
     */
    private void startPagingAnimation() {
        stopAnimation();
        mPagingScroller.abortAnimation();

        int offsetX = getScrollX();
        int offsetY = getScrollY();
        int destinationOffset = getOffset(mPage);

        int dx = mHorizontalScrollingEnabled ? destinationOffset - offsetX : 0;
        int dy = mVerticalScrollingEnabled ? destinationOffset - offsetY : 0;

        mPagingScroller.startScroll(offsetX, offsetY, dx, dy, DURATION);
        startScrollAnimation();
    }

    private void startScrollAnimation() {
        scrollAnimationStep();
    }

    /**
     * The paging scroller takes priority over the fling scroller. A new step is posted every
     * UPDATE_DURATION ms until both are finished, and only then is the finish handler called.
     */
    private void scrollAnimationStep() {
        if (mPagingScroller.computeScrollOffset()) {
            int currentOffsetX = mPagingScroller.getCurrX();
            int currentOffsetY = mPagingScroller.getCurrY();

            setOffsetX(currentOffsetX);
            setOffsetY(currentOffsetY);
        } else if (mScroller.computeScrollOffset()) {
            int currentOffsetX = mScroller.getCurrX();
            int currentOffsetY = mScroller.getCurrY();

            setOffsetX(currentOffsetX);
            setOffsetY(currentOffsetY);

        } else {
            onScrollAnimationFinish();
            return;
        }

        animationRunnable = new Runnable() {
            @Override
            public void run() {
                scrollAnimationStep();
            }
        };
        animationHandler.postDelayed(animationRunnable, UPDATE_DURATION);
    }

    /**
     * At scale 1 with paging on, the position is snapped exactly onto the page offset, so rounding
     * in the scroller leaves no gap.
     */
    private void onScrollAnimationFinish() {
        if (mPagingEnabled && mScale == 1) {
            invalidatePage();
        }
        if (mZoomListener != null)
            mZoomListener.moved(mScale, getContentX(), getContentY());
    }

    /**
     * Clamps mPage before comparing, so an index past the end is reported as the last page. Each
     * clamped page is reported only once in a row.
     */
    private void notifyPageChangedIfNeeded() {
        int currentPage = clampPage(mPage);
        if (mNotifiedPage != currentPage) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(currentPage);
            }
            mNotifiedPage = currentPage;
        }
    }

    /**
     * At scale 1, a disabled axis does not move unless the current gesture has scaled. The value
     * is clamped to the minimum first and the maximum second, so when the maximum is below the
     * minimum, the result is the maximum. For example, a 300 px child in a 400 px view gives -100.
     */
    public void setOffsetX(int value) {
        if (!mHorizontalScrollingEnabled && mScale == 1)
            if (!mWasScaledByCurrentGesture)
                return;
        if (value < mMinOffsetX)
            value = mMinOffsetX;
        if (value > mMaxOffsetX)
            value = mMaxOffsetX;
        if (mScale == 0 && !mVerticalScrollingEnabled)
            scrollTo(getScrollX(), 0);

        if (value == getScrollX())
            return;

        scrollTo(value, getScrollY());
        // In free scrolling or zoomed mode, page changes are reported on every move. In paged mode
        // at scale 1 they are reported through notifyPageChangedIfNeeded instead.
        if (!mPagingEnabled || mScale != 1) {
            int page = getPage();
            if (mPage != page) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(page);
                    mPage = page;
                }
            }
        }
        if (mOnScrollListener != null)
            mOnScrollListener.scrolled(getContentX(), getContentY(), 0, 0, -mMinOffsetX + mMaxOffsetX, -mMinOffsetY + mMaxOffsetY);
    }

    /**
     * Mirrors setOffsetX for the vertical axis.
     */
    public void setOffsetY(int value) {
        if (!mVerticalScrollingEnabled && mScale == 1)
            if (!mWasScaledByCurrentGesture)
                return;
        if (value < mMinOffsetY)
            value = mMinOffsetY;
        if (value > mMaxOffsetY)
            value = mMaxOffsetY;
        if (mScale == 0 && !mHorizontalScrollingEnabled)
            scrollTo(0, getScrollY());
        if (value == getScrollY())
            return;

        scrollTo(getScrollX(), value);
        if (!mPagingEnabled || mScale != 1) {
            int page = getPage();
            if (mPage != page) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(page);
                    mPage = page;
                }
            }
        }
        // Passes the raw maximum offsets as maxx and maxy, while setOffsetX passes the maximum
        // minus the minimum.
        if (mOnScrollListener != null)
            mOnScrollListener.scrolled(getContentX(), getContentY(), 0, 0, mMaxOffsetX, mMaxOffsetY);
    }

    /**
     * Clamps newScale to [1, mMaxScale]. With animating set, it only starts the scale scroller,
     * and each step calls back here without animation. For example, going from 1 to 2 animates the
     * value from 1000 to 2000.
     */
    public void setScale(float newScale, int fx, int fy, boolean animating) {
        if (!mZoomEnabled)
            return;
        if (newScale > mMaxScale)
            newScale = mMaxScale;
        if (newScale < 1)
            newScale = 1;

        if (mScale == newScale)
            return;

        if (animating) {
            mScaleScroller.abortAnimation();
            stopAnimation();
            int fromValue = (int)(mScale * 1000f);
            int dx = (int)(newScale * 1000f) - fromValue;
            mScaleScroller.startScroll(fromValue, 0, dx, 0);
            startScaleAnimationTimer(fx, fy);
        } else {
            mWasScaledByCurrentGesture = true;
            View child = getChildAt(0);
            // Scaling turns around the child's pivot. Shifting the child by (w*s - w)/2 moves its
            // scaled top-left corner to 0,0. For example, w=400 at s=2 shifts it by 200.
            child.setScaleX(newScale);
            child.setScaleY(newScale);
            int width = child.getWidth();
            int height = child.getHeight();
            int offsetX = ((int) (width * newScale) - width) / 2;
            int offsetY = ((int) (height * newScale) - height) / 2;
            child.setX(offsetX);
            child.setY(offsetY);
            int absFocusX = getScrollX() + fx;
            int absFocusY = getScrollY() + fy;

            // mScale and the limits must be updated before the offsets are set, so clamping uses
            // the new content size.
            float prevScale = mScale;
            mScale = newScale;
            processMinMaxXY();

            // Keeps the point under the focus fixed on screen. For example, scrollX 100, fx 50,
            // scale 1 to 2 gives (150 * 2) - 50 = 250.
            setOffsetX((int)(absFocusX / prevScale * newScale) - fx);
            setOffsetY((int)(absFocusY / prevScale * newScale) - fy);
        }
    }

    private void startScaleAnimationTimer(final int x, final int y) {
        scaleAnimationStep(x, y);
    }

    /**
     * Scale steps are posted with no delay, unlike scroll steps.
     */
    private void scaleAnimationStep(final int x, final int y) {
        if (mScaleScroller.computeScrollOffset()) {
            setScale(mScaleScroller.getCurrX() / 1000f, x, y, false);
            scaleAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    scaleAnimationStep(x, y);
                }
            };
            animationHandler.post(scaleAnimationRunnable);
        } else {
            onScaleAnimationFinish();
        }
    }

    /**
     * Runs the scale-end handling, which may snap back to 1 or realign the page, and then allows
     * dragging again.
     */
    private void onScaleAnimationFinish() {
        onScaleEnd();
        mWasScaledByCurrentGesture = false;
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        if (mOnItemClickListener != null) {
            if (mHorizontalScrollingEnabled) {
                // The tap is mapped into unscaled content space, and the page containing it is
                // passed as the position. The parent, view and id arguments are null, null and 0.
                mOnItemClickListener.onItemClick(null, null, getPageByOffset((int) ((getScrollX() - mMinOffsetX + e.getX()) / mScale)), 0);
            } else if (mVerticalScrollingEnabled) {
                mOnItemClickListener.onItemClick(null, null, getPageByOffset((int) ((getScrollY() - mMinOffsetY + e.getY()) / mScale)), 0);
            }
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        toMaxZoomLevelIfCan(e);
    }

    /**
     * Multiplies the current scale by the gesture factor. Clamping and the focus point are handled
     * by setScale.
     */
    @Override
    public boolean onScale(float x, float y, float scale) {
        setScale(mScale * scale, (int) x, (int) y, false);
        return true;
    }

    /**
     * Scroll position in unscaled content units.
     */
    public int getContentX() {
        return (int) ((getScrollX() - mMinOffsetX) / mScale);
    }

    public int getContentY() {
        return (int) ((getScrollY() - mMinOffsetY) / mScale);
    }

    @Override
    public void onScaleEnd() {
        // A scale below 1.2 animates back to 1. The page snap below applies only if the scale is
        // already exactly 1, because the animation has not changed mScale yet.
        if (mScale < 1.2f) {
            setScale(1, 0, 0, true);
        }
        if (mScale == 1 && mPagingEnabled)
            setPage(getPageByCenter(), true);
        if (mZoomListener != null) {
            mZoomListener.zoomEnded(mScale, getContentX(), getContentY());
        }
    }

    /**
     * Toggles between 1 and mMaxScale around the tap point, with animation.
     */
    public void toMaxZoomLevelIfCan(MotionEvent e) {
        setScale(getScale() == 1f ? mMaxScale : 1f, (int) e.getX(), (int) e.getY(), true);
    }

    /**
     * Sum of the page sizes before the given page, starting at mZeroDot. For example, sizes
     * {300,300} with mZeroDot 10 give 610 for page 2 and also for page 5, because the sum stops at
     * the last page. A page of 0 or below gives mZeroDot.
     */
    private int getOffset(int page) {
        if (mPageSizes == null)
            return NO_OFFSET;
        int offset = mZeroDot;
        for (int i = 0; i < page; i++) {
            if (i >= mPageSizes.length)
                return offset;
            offset += mPageSizes[i];
        }
        return offset;
    }

    @Override
    public int receiveMask() {
        // Without a child, the mask is returned unchanged.
        if (getChildCount() == 0)
            return mReceiveMask;
        // scroll bits for one-pointer and two-pointer gestures
        if (!mHorizontalScrollingEnabled && mScale == 1)
            mReceiveMask &= ~0x18c;
        else {

            // The bits for each direction are set only while the scroll has room to move further
            // that way, and only for pointer counts in mPointerNums. At a limit they are cleared,
            // so the mask follows the current position.
            if (getScrollX() > mMinOffsetX) {
                mReceiveMask |= mPointerNums.contains(1) ? 8 : 0;
                mReceiveMask |= mPointerNums.contains(2) ? 0x80 : 0;
            } else {
                mReceiveMask &= ~8;
                mReceiveMask &= ~0x80;
            }

            if (getScrollX() < mMaxOffsetX) {
                mReceiveMask |= mPointerNums.contains(1) ? 4 : 0;
                mReceiveMask |= mPointerNums.contains(2) ? 0x100 : 0;
            } else {
                mReceiveMask &= ~4;
                mReceiveMask &= ~0x100;
            }
        }
        // Mirrors the horizontal bits for the vertical axis.
        if (!mVerticalScrollingEnabled && mScale == 1)
            mReceiveMask &= ~0x630;
        else {

            if (getScrollY() > mMinOffsetY) {
                mReceiveMask |= mPointerNums.contains(1) ? 0x20 : 0;
                mReceiveMask |= mPointerNums.contains(2) ? 0x200 : 0;
            } else {
                mReceiveMask &= ~0x20;
                mReceiveMask &= ~0x200;
            }

            if (getScrollY() < mMaxOffsetY) {
                mReceiveMask |= mPointerNums.contains(1) ? 0x10 : 0;
                mReceiveMask |= mPointerNums.contains(2) ? 0x400 : 0;
            } else {
                mReceiveMask &= ~0x10;
                mReceiveMask &= ~0x400;
            }
        }
        return mReceiveMask;
    }

    /**
     * The maximum offset is the scaled child size minus the view size, and the minimum is always
     * 0. For example, a child 1000 px wide at scale 1.5 in a 600 px view gives a maximum of 900.
     */
    private void processMinMaxXY() {
        if (getChildAt(0) == null) return;
        View child = getChildAt(0);
        int width = child.getWidth();
        int height = child.getHeight();
        int screenWidth = getWidth();
        int screenHeight = getHeight();

        mMaxOffsetX = (int)(width * mScale) - screenWidth;
        mMaxOffsetY = (int)(height * mScale) - screenHeight;
        mMinOffsetX = 0;
        mMinOffsetY = 0;
    }

    /**
     * Returns a new event from MotionEvent.obtain, which the caller owns, and leaves the input
     * event unchanged. For example, x=100, scrollX=300, scale 2 gives 200.
     */
    public MotionEvent getEventInContentCoordinates(MotionEvent e) {
        if (getChildAt(0) == null) return null;
        MotionEvent newE = MotionEvent.obtain(e);
        int xx = (int) newE.getX();
        int yy = (int) newE.getY();
        int nxx = xx + getScrollX() - mMinOffsetX;
        int nyy = yy + getScrollY() - mMinOffsetY;

        newE.setLocation((int) (nxx / mScale), (int) (nyy / mScale));
        return newE;
    }

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }

    /**
     * zoomEnded is called from onScaleEnd, and moved is called when a scroll animation finishes.
     */
    public interface OnZoomListener {
        void zoomEnded(float scale, int x, int y);
        void moved(float scale, int x, int y);
    }

    /**
     * Both calls in this class pass 0 for oldx and oldy.
     */
    public interface OnScrollListener {
        void scrolled(int x, int y, int oldx, int oldy, int maxx, int maxy);
    }
}

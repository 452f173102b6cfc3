package ru.syneren.interactive.view.android.gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import ru.syneren.interactive.view.android.article.AndroidArticleRootView;
import ru.syneren.interactive.view.android.issue.AndroidIssueView;
import ru.syneren.interactive.view.android.overlay.base.GesturesManager;
import ru.syneren.interactive.view.android.widget.ZoomView;
import ru.syneren.interactive.view.article.ArticleRootPresenter;

/**
 * Single view that chooses which GesturesReceiver owns the current gesture by a direction mask and
 * forwards events to it.
 */
public class GestureDetectorView extends View {

	private static final String TAG = "GestureDetectorView";
	private AndroidIssueView issueView;

	/**
	 * Максимально допустимый уровень шума (в dp)
	 */
	private static final int MAX_NOISE = 10;
	/**
	 * 1/{CORNER_PART} - часть экрана на долю, которой срабатывают жесты по краям экрана
	 */
	private static final int CORNER_PART = 12;

	private static final int DOUBLE_TAP_DELAY = 500;

	private float mMaxNoise;
    private float previousY;
    private float previousX;
    private float startY;
    private float startX;
    private long previousTime;
    private long timeDelta;

	private GestureDetector mDetector;
	private ScaleGestureDetector mScaleGestureDetector;
    private final Handler mSingleTapHandler = new Handler(Looper.getMainLooper());
    private SingleTapRunnableImpl mSingleTapRunnable;
    /**
	 * Признак того, что в движении еще не был первый ивент
	 */
	private boolean mFirstMove = true;
	/**
	 * Маска интересующего нас события
	 */
	private int mCurrentMask = 0;
	/**
	 * Направление движение
	 */
	private boolean[] mIsHorDirection = {true, true};

	/**
	 * Количество пальцев на экране в текущий момент
	 */
	private int mCurrentPointerCount = 1;
	/**
	 * Признак того, что двухпальцевый жест масштабирования уже передан получателю.
	 * Используем, чтобы не выбирать получателя MotionEvent повторно
	 */
	private boolean mIsTwoPointerEventReceived = false;
	/**
	 * Объект, получивший событие движения
	 */
	private GesturesReceiver mReceiver;

	/**
	 * Ивент, на котором выполнилось нажатие вниз
	 */
	private MotionEvent mDownEvent;

    public GestureDetectorView(Context context, AndroidIssueView issue) {
        super(context);
        issueView = issue;
        // MAX_NOISE is in dp. At density 2.0 it becomes 20 px.
        mMaxNoise = MAX_NOISE * getContext().getResources().getDisplayMetrics().density;

        // Детекторы жестов создаются в UI-потоке
        final Activity activity = (Activity) context;
        // The context must be an Activity or this cast throws. Both detectors are assigned only
        // after this runnable has run on the UI thread, and processByDetectors relies on them
        // being set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Отменяем откладываемый SINGLE_TAP
                        if (mSingleTapRunnable != null) {
                            // Cancelling only sets a flag. The handler still runs the posted
                            // runnable, but it then does nothing.
                            mSingleTapRunnable.cancel();
                        }
                        GesturesReceiver doubleTapReceiver = issueView.getReceiver(GestureReceiverConstants.DOUBLE_TAP_RECEIVER, e);
                        if (doubleTapReceiver != null) {
                            doubleTapReceiver.onDoubleTap(e);
                        }
                        return doubleTapReceiver != null;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Ищем получателя одиночного тапа
                        GesturesReceiver singleTapReceiver = issueView.getReceiver(GestureReceiverConstants.SINGLE_TAP_RECEIVER, e);
                        // откладываем вызов, если получатель ждет и двойной тап
                        mSingleTapRunnable = new SingleTapRunnableImpl(singleTapReceiver, MotionEvent.obtain(e));
                        // Only a receiver that also takes double taps gets its single tap delayed
                        // by DOUBLE_TAP_DELAY ms, so a following double tap can cancel it. Other
                        // receivers get the tap at once.
                        if (singleTapReceiver != null
                                && GestureReceiverConstants.isReceiver(singleTapReceiver, GestureReceiverConstants.DOUBLE_TAP_RECEIVER)) {
                            mSingleTapHandler.postDelayed(mSingleTapRunnable, DOUBLE_TAP_DELAY);
                        } else{
                            mSingleTapRunnable.run();
                        }
                        return singleTapReceiver != null;
                    }
                });

                mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The focus passed on is the last event's first-pointer position, not the
                        // detector's focus point.
                        return mReceiver != null && mReceiver.onScale(mLastEvent.getX(), mLastEvent.getY(), mScaleGestureDetector.getScaleFactor());
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        final ArticleRootPresenter currPresenter = issueView.getPresenter().getCurrArticleRootPresenter();
                        ZoomView zoomView = currPresenter != null ? ((AndroidArticleRootView) (currPresenter.getView())).getZoomView() : null;
                        mCurrentMask = GestureReceiverConstants.PINCH_EVENT_RECEIVER;
                        //Если этот двухпальцевый тач не первый и мы просто получили вторую руку, пропускаем его дальше,
                        // чтоб onScale понял, с кем имеет дело
                        if (mIsTwoPointerEventReceived){
                            return false;
                        }
                        //Если на экране ничего нет, то и ловить нечего
                        if (currPresenter == null){
                            return false;
                        }
                        //Если это самое начало движения, не нужно начинать масштабировать до тех пор,
                        // пока мы не выясним, что это добавление второго тача
                        if (mFirstMove){
                            // mFirstMove is set again whenever a pointer is added and cleared only
                            // after a move past noise. Pinch therefore starts no earlier than that
                            // move. A false return lets the detector ask again on a later move.
                            return false;
                        }
                        if (GestureReceiverConstants.isReceiver(zoomView, mCurrentMask)) {
                            // updateReceiver cancels the previous receiver before the zoom view
                            // takes over.
                            updateReceiver(zoomView, mLastEvent);
                            mIsTwoPointerEventReceived = true;
                            return mReceiver != null;
                        }
                        return false;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (mReceiver != null){
                            mReceiver.onScaleEnd();
                        }
                    }
                });
            }
        });
    }

    /**
	 * Обработать событие, передав его обоим детекторам жестов
	 * @param event событие, которое нужно обработать
	 */
	public boolean processByDetectors(MotionEvent event){
		mDetector.onTouchEvent(event);
        // The scale detector sees only events with exactly two pointers. With one or three
        // pointers it gets nothing.
        if (event.getPointerCount() == 2){
             mScaleGestureDetector.onTouchEvent(event);
        }
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleEvent(event);
	}

	/**
	 * Обработать событие
	 *
	 * @param event новое событие
	 * @return {@code false}, если событие нажатия не обрабатывается этим видом
	 */
	public boolean handleEvent(MotionEvent event) {
		// Если изменилось количество поинтеров на экране
		if (event.getPointerCount() != mCurrentPointerCount) {
			// Any change in pointer count takes the gesture away from its receiver, which gets
			// ACTION_CANCEL. Only an increase re-arms direction detection.
			if (event.getPointerCount() > mCurrentPointerCount){
				// Если добавился поинтер, то выставляем флаг первого движения
				mFirstMove = true;
			}
			// Принудительно меняем ресивер на null в виду отсутствия однозначного ресивера таких жестов
			updateReceiver(null, event);
			// Запоминаем новое количество поинтеров
			mCurrentPointerCount = event.getPointerCount();
		}

		// mLastEvent is a copy kept for the scale listener, so it must be replaced before
		// processByDetectors runs. That way onScale and onScaleBegin read the current position.
		// The previous copy is recycled first.
		if (mLastEvent != null){
			mLastEvent.recycle();
		}
		mLastEvent = MotionEvent.obtain(event);

		processByDetectors(event);

		// Если пришел ACTION_DOWN
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Если работает ZoomView, то сразу останавливаем его тоже
			if (mReceiver instanceof ZoomView) {
				((ZoomView) mReceiver).cancelFling();
			}
			if (mReceiver instanceof GesturesManager) {
				((GesturesManager) mReceiver).drop();
			}
			// On ACTION_DOWN, a false return declines the whole gesture, and the framework then
			// sends this view no further events of it. This happens when a receiver is under the
			// finger and the touch is not an edge gesture for it.
			final GesturesReceiver cornerReceiver = issueView.getReceiver(GestureReceiverConstants.NON_RECEIVER, event);
            final boolean needCorner = needUseCorner(cornerReceiver, true, true, event);
            if (cornerReceiver != null && !needCorner){
				return false;
			} else {
				mReceiver = null;
				mIsTwoPointerEventReceived = false;
				mCurrentPointerCount = 1;
				// Запоминаем текущие координаты в качестве стартовых для этого жеста
				startX = previousX = event.getX();
				startY = previousY = event.getY();
				previousTime = event.getEventTime();
				mDownEvent = MotionEvent.obtain(event);
				// Помечаем, что далее пришедшее событие будет первым.
				mFirstMove = true;
			}
		}
		// Time since the previous event: events at 1000 and 1016 ms give 16.
		timeDelta  = event.getEventTime() - previousTime;

		// The direction is chosen once per gesture. It comes from the first pointer's offset from
		// the start point, not from the previous event.
		if (mFirstMove && !mIsTwoPointerEventReceived) {
			float[] dx = new float[event.getPointerCount()];
			float[] dy = new float[event.getPointerCount()];
			mIsHorDirection = new boolean[event.getPointerCount()];
			//Analyze for every pointer in event
			for (int i = 0; i < event.getPointerCount(); i++) {
				dx[i] = event.getX(i) - startX;
				dy[i] = event.getY(i) - startY;
				// When |dx| equals |dy|, the move counts as vertical.
				mIsHorDirection[i] = Math.abs(dx[i]) > Math.abs(dy[i]);
			}

			// Only a move beyond the noise threshold on either axis picks a direction. With 20 px
			// noise, dx=15 and dy=-25 is vertical with dy<0, giving UP_EVENT_RECEIVER.
			if (event.getAction() == MotionEvent.ACTION_MOVE
					&&(Math.abs(dx[0]) > mMaxNoise || Math.abs(dy[0]) > mMaxNoise)) {
				if (mCurrentPointerCount == 1) {

					mCurrentMask = mIsHorDirection[0] ?
						dx[0] > 0 ? GestureReceiverConstants.RIGHT_EVENT_RECEIVER : GestureReceiverConstants.LEFT_EVENT_RECEIVER
					:
						dy[0] > 0 ? GestureReceiverConstants.DOWN_EVENT_RECEIVER : GestureReceiverConstants.UP_EVENT_RECEIVER;

					final GesturesReceiver receiver = issueView.getReceiver(mCurrentMask, event);
					// If the gesture starts in the edge strip of its own axis and the receiver
					// there cycles along that axis, the pager receiver for the mask takes the
					// gesture instead.
					updateReceiver(needUseCorner(receiver,
							mIsHorDirection[0],
							!mIsHorDirection[0],
							event)
						? issueView.getPagerReceiver(mCurrentMask) : receiver, event);
				}

				// For two pointers only the mask is set here. A receiver is assigned only by the
				// pinch path in onScaleBegin.
				if (mCurrentPointerCount == 2) {
					if (!mIsTwoPointerEventReceived) {
						mCurrentMask = mIsHorDirection[0] ?
							dx[0] > 0 ? GestureReceiverConstants.TWO_POINTER_RIGHT_EVENT_RECEIVER : GestureReceiverConstants.TWO_POINTER_LEFT_EVENT_RECEIVER
						:
							dy[0] > 0 ? GestureReceiverConstants.TWO_POINTER_DOWN_EVENT_RECEIVER : GestureReceiverConstants.TWO_POINTER_UP_EVENT_RECEIVER;

					}
				}

				if (mReceiver != null) {
					// The chosen receiver first gets the stored down event, then the current event
					// below. On this event it is therefore called twice.
					mReceiver.handleEvent(startX, startY, previousX, previousY, timeDelta, mIsHorDirection[0], mDownEvent);
				}

				mFirstMove = false;
			}
		}

		// previous* are updated only after delivery, so receivers get the prior position as the
		// middle point.
		if (mReceiver != null) {
			mReceiver.handleEvent(startX, startY, previousX, previousY, timeDelta, mIsHorDirection[0], event);
		}

		previousTime = event.getEventTime();
		previousX = event.getX();
		previousY = event.getY();
		return true;
	}
	/**
	 * Запомнить получателя событий, закончив предыдущее
	 *
	 * @param gesturesReceiver новый получатель событий
	 */
	private void updateReceiver(GesturesReceiver gesturesReceiver, MotionEvent event) {
		// The outgoing receiver gets a copy with ACTION_CANCEL so it can end its gesture. The
		// incoming event is not modified.
		if (mReceiver != null) {
			final MotionEvent e = MotionEvent.obtain(event);
			e.setAction(MotionEvent.ACTION_CANCEL);
			mReceiver.handleEvent(startX, startY, previousX, previousY, timeDelta, mIsHorDirection[0], e);
		}
		mReceiver = gesturesReceiver;
	}

	/**
	 * Проверяет находится ли пиксель в углу экрана (по координате)
	 * @param size длина измерения (ширина или высота)
	 * @param point текущая позиция
	 * @return {@code True}, if event is in the corner
	 */
	private boolean isCorner(int size, int point){
		// Example: width 1080 and noise 20 px give cornerLength 1080/12+20 = 110. x=50 is an edge,
		// x=1000 is an edge (1080-1000 = 80), and x=500 is not.
		int delta = Math.abs(size - point);
		int cornerLength = size / CORNER_PART + (int) mMaxNoise;
		return Math.min(point, delta) < cornerLength;
	}

	/**
	 * Проверяет, находится ли событие в горизонтальном углу экрана
	 */
	private boolean isCornerHor(MotionEvent event){
		return isCorner(getWidth(), (int) event.getX());
	}

	/**
	 * Проверяет, находится ли событие в вертикальном углу экрана
	 */
	private boolean isCornerVer(MotionEvent event){
		return isCorner(getHeight(), (int) event.getY());
	}

	/**
	 * Определяет, нужно ли обрабатывать этот ивент как ивент по краю экрана
	 *
	 * @param isHor признак горизонтальности движения
	 * @param isVer признак вертикальности движения
	 * @return Is corner event processed or not
	 */
	private boolean needUseCorner(GesturesReceiver receiverAtMyPoint, boolean isHor, boolean isVer, MotionEvent event){
        // Returns true only when the point is in an edge strip on an enabled axis, the receiver
        // lacks EVEN_IF_CORNER_RECEIVER, and it has a cycle mask on that axis. A null receiver has
        // mask 0 and gives false.
        int myPointReceivers = receiverAtMyPoint != null ? receiverAtMyPoint.receiveMask() : 0;
        boolean isHorCorner = isHor && isCornerHor(event);
        boolean isVertCorner = isVer && isCornerVer(event);
        if ((isHorCorner || isVertCorner) && !GestureReceiverConstants.haveMask(myPointReceivers, GestureReceiverConstants.EVEN_IF_CORNER_RECEIVER)) {
            if (isHor && GestureReceiverConstants.haveMask(myPointReceivers, GestureReceiverConstants.LEFT_CYCLE_RECEIVER | GestureReceiverConstants.RIGHT_CYCLE_RECEIVER)) {
                return true;
            }
            return isVer && GestureReceiverConstants.haveMask(myPointReceivers, GestureReceiverConstants.UP_CYCLE_RECEIVER | GestureReceiverConstants.DOWN_CYCLE_RECEIVER);
		}
		return false;
	}

	private MotionEvent mLastEvent;

    private class SingleTapRunnableImpl implements Runnable{

        /**
         * The receiver and event are captured at tap time, so a delayed run uses them rather than
         * later ones.
         */
        private final GesturesReceiver mReceiver;
        private boolean mIsCancelled = false;
        private final MotionEvent mEvent;

        public SingleTapRunnableImpl(GesturesReceiver receiver, MotionEvent upEvent){
            mReceiver = receiver;
            mEvent = upEvent;
        }

        public void cancel() {
            mIsCancelled = true;
        }

        @Override
        public void run() {
            if (!mIsCancelled && mReceiver != null) {
                mReceiver.onSingleTap(mEvent);
            }
        }
    }
}

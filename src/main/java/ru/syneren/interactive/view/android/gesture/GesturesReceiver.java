package ru.syneren.interactive.view.android.gesture;

import android.view.MotionEvent;

/**
 * Объект, получающий события движения
 */
public interface GesturesReceiver {
	/**
	 * Обработать движение
	 *
	 * @param startX начальная абсциасса
	 * @param startY начальная ордината
	 * @param middleX предыдущая абсцисса
	 * @param middleY предыдущая ордината
	 * @param dt время с предыдущего события
	 * @param isHor признак того, что движение горизонтально
	 * @param event текущее событие
	 */
	public boolean handleEvent(float startX, float startY, float middleX, float middleY, long dt, boolean isHor, MotionEvent event);

    /**
     * Обработать масштабирование
     *
     * @param focusX фокус масштаба Г
     * @param focusY фокус настаба В
     * @param scaleFactor текущий скейл
     */
    public boolean onScale(float focusX, float focusY, float scaleFactor);

    /**
     * Called when a two-finger scale ends, on whichever receiver is current at that moment, not
     * necessarily the one that got onScale. A replaced receiver gets handleEvent with
     * ACTION_CANCEL.
     */
    public void onScaleEnd();

    /**
     * Обработать одиночный тап
     *
     * @param event ивент, на котором он произошел
     */
    public void onSingleTap(MotionEvent event);

    /**
     * Обработать двойной тап
     *
     * @param event ивент, на котором он произошел
     */
    public void onDoubleTap(MotionEvent event);

	/**
	 * Дает информацию о типе жестов, которые воспринимает объект
	 *
	 * @see {@link GestureReceiverConstants} {RIGHT_EVENT_RECEIVER, LEFT_EVENT_RECEIVER, UP_EVENT_RECEIVER, DOWN_EVENT_RECEIVER}
	 */
	public int receiveMask();
}

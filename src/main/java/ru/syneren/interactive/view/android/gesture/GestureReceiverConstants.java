package ru.syneren.interactive.view.android.gesture;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Flags returned by receiveMask. Each constant is a distinct bit, so a receiver combines them with
 * |.
 */
public class GestureReceiverConstants {
	/**
	 * Маска получателя одиночных тапов
	 */
	public static final int SINGLE_TAP_RECEIVER = 0x1;
	/**
	 * Маска получателя двойных тапов
	 */
	public static final int DOUBLE_TAP_RECEIVER = 0x2;
	/**
	 * Маска получателя событий движения влево
	 */
	public static final int LEFT_EVENT_RECEIVER = 0x4;
	/**
	 * Маска получателя событий движения вправо
	 */
	public static final int RIGHT_EVENT_RECEIVER = 0x8;
	/**
	 * Маска получателя событий движения вверх
	 */
	public static final int UP_EVENT_RECEIVER = 0x10;
	/**
	 * Маска получателя событий движения вниз
	 */
	public static final int DOWN_EVENT_RECEIVER = 0x20;

    /**
     * The only mask onScaleBegin asks for when choosing a two-finger scale receiver.
     */
    public static final int PINCH_EVENT_RECEIVER = 0x40;
	/**
	 * Маска получателя событий движения двумя пальцами вправо
	 */
	public static final int TWO_POINTER_RIGHT_EVENT_RECEIVER = 0x80;
	/**
	 * Маска получателя событий движения двумя пальцами влево
	 */
	public static final int TWO_POINTER_LEFT_EVENT_RECEIVER = 0x100;
	/**
	 * Маска получателя событий движения двумя пальцами вниз
	 */
	public static final int TWO_POINTER_DOWN_EVENT_RECEIVER = 0x200;
	/**
	 * Маска получателя событий движения двумя пальцами вверх
	 */
	public static final int TWO_POINTER_UP_EVENT_RECEIVER = 0x400;
    /**
     * Маска не получателя ничего
     */
    public static final int NON_RECEIVER = 0x800;
    /** Маска получателя событий движения вправо по краю вправо*/
    public static final int RIGHT_CYCLE_RECEIVER = 0x1000;
    /** Маска получателя событий движения влево по краю влево*/
    public static final int LEFT_CYCLE_RECEIVER = 0x2000;
    /** Маска получателя событий движения вниз по краю вниз*/
    public static final int DOWN_CYCLE_RECEIVER = 0x4000;
    /** Маска получателя событий движения вверх по краю вверх*/
    public static final int UP_CYCLE_RECEIVER = 0x8000;

    /**
	 * Маска получателя событий на краю
	 */
	public static final int EVEN_IF_CORNER_RECEIVER = 0x10000;

	/**
	 * The order of this list fixes the order of names in maskToString.
	 */
	private static final List<Pair<Integer, String>> masksWithNames = new ArrayList<>();

	static {
		masksWithNames.add(new Pair<Integer, String>(SINGLE_TAP_RECEIVER,              "SINGLE_TAP_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(DOUBLE_TAP_RECEIVER,              "DOUBLE_TAP_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(LEFT_EVENT_RECEIVER,              "LEFT_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(RIGHT_EVENT_RECEIVER,             "RIGHT_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(UP_EVENT_RECEIVER,                "UP_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(DOWN_EVENT_RECEIVER,              "DOWN_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(PINCH_EVENT_RECEIVER,              "PINCH_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(TWO_POINTER_RIGHT_EVENT_RECEIVER, "TWO_POINTER_RIGHT_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(TWO_POINTER_LEFT_EVENT_RECEIVER, "TWO_POINTER_LEFT_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(TWO_POINTER_DOWN_EVENT_RECEIVER, "TWO_POINTER_DOWN_EVENT_RECEIVER"));
		masksWithNames.add(new Pair<Integer, String>(TWO_POINTER_UP_EVENT_RECEIVER,    "TWO_POINTER_UP_EVENT_RECEIVER"));
        masksWithNames.add(new Pair<Integer, String>(NON_RECEIVER,                     "NON_RECEIVER"));
        masksWithNames.add(new Pair<Integer, String>(RIGHT_CYCLE_RECEIVER,             "RIGHT_CYCLE_RECEIVER"));
        masksWithNames.add(new Pair<Integer, String>(LEFT_CYCLE_RECEIVER,              "LEFT_CYCLE_RECEIVER"));
        masksWithNames.add(new Pair<Integer, String>(DOWN_CYCLE_RECEIVER,                 "DOWN_CYCLE_RECEIVER"));
        masksWithNames.add(new Pair<Integer, String>(UP_CYCLE_RECEIVER,                "UP_CYCLE_RECEIVER"));
	}

	/**
	 * Names every listed bit set in mask, in list order, joined by " | ". For example, 0x5 gives
	 * "SINGLE_TAP_RECEIVER | LEFT_EVENT_RECEIVER". Zero, or bits not in the list, add nothing, so
	 * the result can be empty.
	 */
	public static String maskToString(int mask){
		final StringBuilder stringBuilder = new StringBuilder();
		boolean isFirst = true;
		for (Pair<Integer, String> maskName: masksWithNames){
			if (haveMask(maskName.first, mask)){
				if (isFirst) {
					isFirst = false;
				} else {
					stringBuilder.append(" | ");
				}
				stringBuilder.append(maskName.second);
			}
		}
		return stringBuilder.toString();
	}

    /**
     * Проверяет, является ли receiver объектом, имеющим заданную маску
     *
     * @param receiver объект, чья маска проверяется
     * @param mask     маск, заданная
     * @return {@code true } если receiver содержит в маске заданную
     */
    public static boolean isReceiver(GesturesReceiver receiver, int mask) {
        // receiver must not be null, since its mask is read directly. The result is true when any
        // bit of mask is shared.
        return haveMask(receiver.receiveMask(), mask);
    }

    public static boolean haveMask(int possibleReceiver, int mask){
        // True if any bit overlaps, not all: haveMask(0x1000, 0x3000) is true. needUseCorner
        // relies on this for its combined cycle masks.
        return (possibleReceiver & mask) != 0;
    }

}

/*
 * WheelView passes the old index, then the new one, never equal.
 */
package com.obvetor.yosr.widget;

/**
 * Told when a WheelView's current item changes, by a turn of the wheel or by setCurrentItem.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

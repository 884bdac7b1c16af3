/*
 * Gives a WheelView the count and the texts of an array of items.
 */
package com.obvetor.yosr.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView, taken from an array; each item shows as its toString text.
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	/**
	 * The context is the screen the wheel is on; the wheel draws the texts itself.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		// The array is kept, not copied, so later changes to its elements show on the wheel's next
		// draw. The context is not stored.
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * The text of the item at index, or null outside the array. A null item shows as "".
	 */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}

/*
 * Callback from a row's inner view to the owning screen, carrying the tapped view and the row
 * position.
 */
package com.obvetor.yosr.custom.ui;

import android.view.View;

/**
 * Lets an adapter report a tap on a view inside one of its rows, with the row's position, to the
 * screen that owns the list.
 */
public interface ShopCustomOnItemListener {

	void onCustomItemClick(View view, int position);
}

/*
 * Stand-in for com.handmark.swipe.adapters.BaseSwipeAdapter, the list adapter base of the swipe
 * library that no registry serves. A small working replacement: subclasses make a row in
 * generateView, bind it in fillValues and name the SwipeLayout inside the row by
 * getSwipeLayoutResourceId; getView does the recycling and keeps at most one row open, so that
 * opening a row closes the one open before and a recycled row shows the state of its new position.
 */
package com.handmark.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.swipe.SwipeLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	private int openPosition = AdapterView.INVALID_POSITION;
	private final Set<SwipeLayout> boundLayouts = Collections
			.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			bindSwipeLayout(swipeLayout, position);
		}
		fillValues(position, v);
		return v;
	}

	private void bindSwipeLayout(SwipeLayout swipeLayout, final int position) {
		boundLayouts.add(swipeLayout);
		// The listener is replaced first, so that matching the state of a recycled row to its new
		// position does not count as opening or closing that position.
		swipeLayout.setSwipeListener(null);
		if (position == openPosition) {
			swipeLayout.open(false);
		} else {
			swipeLayout.close(false);
		}
		swipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				openPosition = position;
				for (SwipeLayout other : boundLayouts) {
					if (other != layout && other.isOpen()) {
						other.close();
					}
				}
			}

			@Override
			public void onClose(SwipeLayout layout) {
				if (openPosition == position) {
					openPosition = AdapterView.INVALID_POSITION;
				}
			}
		});
	}
}

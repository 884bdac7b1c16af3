/*
 * Keeps a row's buttons in order: the order they are added is their order on screen and the index
 * a click reports. getMenuItems returns the list itself, not a copy.
 */
package com.obvetor.yosr.sliding.listview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swiped row of a SwipeMenuListView shows, left to right. A SwipeMenuCreator
 * fills one for each row.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}

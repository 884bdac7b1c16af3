/*
 * Holds the settings of one menu button, which a SwipeMenuListView row copies into a TextView once
 * when it builds the button; changing the item after that leaves a built button as it was.
 */
package com.obvetor.yosr.sliding.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its width and height in pixels (or a LayoutParams constant), its
 * background, and its title with the title's size in sp and colour.
 */
public class SwipeMenuItem {

	/**
	 * Used only to load drawable resources in setBackground(int).
	 */
	private final Context context;
	private Drawable background;
	/**
	 * Width and height start at 0, which gives a button no width or height until they are set.
	 */
	private int width;
	private int height;
	private String title;
	private int titleSize = 14;
	/**
	 * A colour value, not a resource id; it defaults to white, as titleSize defaults to 14 sp.
	 */
	private int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/**
	 * A drawable resource as background; it replaces any background set before.
	 */
	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}

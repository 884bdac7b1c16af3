/*
 * Describes one bottom tab: two int icons, a label, the Fragment to show and an added flag. Every
 * field has a setter, because the tab is built in code.
 */
package com.obvetor.yosr.model;

import android.support.v4.app.Fragment;

/**
 * One bottom tab of the main screen: its icons, its label and the fragment it shows. Built in
 * code, not read from a reply.
 */
public class ShopFragmentModel {
	private int selectIcon;
	private int unSelectIcon;
	private String name;
	/**
	 * Holds the Fragment object itself, so the Fragment stays reachable for as long as this tab
	 * model does.
	 */
	private Fragment fragment;
	/**
	 * True once the fragment has been added to the container, so it is added only once.
	 */
	private boolean isNew;

	public int getSelectIcon() {
		return selectIcon;
	}

	public void setSelectIcon(int selectIcon) {
		this.selectIcon = selectIcon;
	}

	public int getUnSelectIcon() {
		return unSelectIcon;
	}

	public void setUnSelectIcon(int unSelectIcon) {
		this.unSelectIcon = unSelectIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Starts false, so a tab reads as not yet added until setNew(true) is called.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

}

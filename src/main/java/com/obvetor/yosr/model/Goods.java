/*
 * Carries one order goods line: five text fields read from the reply, and two transient lists for
 * picked photos. Each list is made empty on first use and then returned as the same instance on
 * every call.
 */
package com.obvetor.yosr.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods line of an order in the order list. It is Serializable because the list hands an
 * order's goods to the evaluation screen in a Bundle.
 */
public class Goods implements Serializable {
	private String id;
	private String name;
	private String icon;
	private String price;
	private String order_goods_id;
	/**
	 * Paths and bitmaps of the photos picked for this line's evaluation, kept in step. They are
	 * screen state, not part of the reply, and a Bitmap cannot be serialized, so both are
	 * transient and made on first use.
	 */
	private transient List<String> urlList;
	private transient List<Bitmap> bitList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getPrice() {
		return price;
	}

	public String getOrder_goods_id() {
		return order_goods_id;
	}

	/**
	 * Returns the same list each time, so callers add to it directly. After a Bundle round trip
	 * the transient field is null again and a new empty list comes back, so photos picked before
	 * it are not carried across.
	 */
	public List<String> getUrlList() {
		if (urlList == null) {
			urlList = new ArrayList<String>();
		}
		return urlList;
	}

	public List<Bitmap> getBitList() {
		if (bitList == null) {
			bitList = new ArrayList<Bitmap>();
		}
		return bitList;
	}

}

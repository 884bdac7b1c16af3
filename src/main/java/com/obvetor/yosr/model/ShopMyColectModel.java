/*
 * Wraps a ShopMyCollectData page under data, read through one getter.
 */
package com.obvetor.yosr.model;

/**
 * Reply of the user's collected goods; data holds a page of them.
 */
public class ShopMyColectModel {
	private ShopMyCollectData data;

	public ShopMyCollectData getData() {
		return data;
	}
}

/*
 * Wraps a ShopMyCollectStroyData page under data, read through one getter.
 */
package com.obvetor.yosr.model;

/**
 * Reply of the user's collected forum topics; data holds a page of them.
 */
public class ShopMyCollectStroyModel {
	private ShopMyCollectStroyData data;

	public ShopMyCollectStroyData getData() {
		return data;
	}
}

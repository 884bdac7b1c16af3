/*
 * Holds a page of collected goods as MyCollect rows with the Pager beside them, read through
 * getters only.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * 我的收藏商品数据: a page of collected goods and the pager.
 */
public class ShopMyCollectData {
	private List<MyCollect> list;
	private Pager pager;

	public List<MyCollect> getList() {
		return list;
	}

	public Pager getPager() {
		return pager;
	}

	/**
	 * A collected good; id opens its detail page and is sent to delete it from the favourites.
	 */
	public static class MyCollect {
		private String id;
		private String name;
		private String icon;
		/**
		 * A String shown as received; nothing here parses it.
		 */
		private String price;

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
	}
}

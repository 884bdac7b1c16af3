/*
 * Nests a promotion's goods two levels deep, data then list. Each Act holds text fields and an
 * array act_icons.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * One page of the goods taking part in a promotion.
 */
public class ShopActModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Act> list;

		public List<Act> getList() {
			return list;
		}

		/**
		 * price is a String and is shown as received.
		 */
		public static class Act {
			private String id;
			private String name;
			private String icon;
			private String price;
			/**
			 * Returns the array itself, not a copy, so changes made by a caller show in this
			 * object.
			 */
			private String[] act_icons;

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

			public String[] getAct_icons() {
				return act_icons;
			}

		}
	}
}

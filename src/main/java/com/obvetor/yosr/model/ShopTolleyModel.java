/*
 * Holds a cart reply parsed from JSON: data wraps the list of Item lines, and each line keeps its
 * fields as Strings, price and count included.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * A flat cart list, as ShopTrolleyListViewAdapter shows it.
 */
public class ShopTolleyModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Item> list;

		public List<Item> getList() {
			return list;
		}

		/**
		 * One cart line. id is the cart line's id, which the update and delete calls send;
		 * number is the count as a String and changes as the user adds or subtracts.
		 */
		public static class Item {
			private String id;
			private String name;
			private String icon;
			private String price;
			private String number;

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

			public String getNumber() {
				return number;
			}

			/**
			 * The only setter here, so number is the one field changed on the phone; this method
			 * sends nothing to the server itself.
			 */
			public void setNumber(String number) {
				this.number = number;
			}

		}
	}
}

/*
 * Maps one goods list page: under data sit a list of Value products, the Pager, an optional Adv
 * banner and the attr_filter groups, each an Attr holding attrValue choices. Only attrValue has a
 * setter, on selected. Picks are therefore made in place on the same objects this model holds, and
 * a later read of the model sees them.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * One page of a goods list (a category, a search or a filter), with the filter attributes that
 * the screen-out page offers and an optional banner.
 */
public class ShopListModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Value> list;
		private Pager pager;
		private Adv adv;
		private List<Attr> attr_filter;

		public List<Value> getList() {
			return list;
		}

		public Pager getPager() {
			return pager;
		}

		/**
		 * Null when the list has no banner.
		 */
		public Adv getAdv() {
			return adv;
		}

		public List<Attr> getAttr_filter() {
			return attr_filter;
		}

		/**
		 * One product of the list. price is a String and is shown as received.
		 */
		public static class Value {
			private String id;
			private String name;
			private String icon;
			private String price;
			/**
			 * Returns the array itself, not a copy.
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

		public static class Adv {
			private String image;

			public String getImage() {
				return image;
			}

		}

		/**
		 * One filter attribute. multiChoice is "1" when several of its values may be picked at
		 * once and "0" when picking one drops the others.
		 */
		public static class Attr {
			private String attr_id;
			private String attr_name;
			/**
			 * Text, so code must compare it with "1" or "0"; a null value matches neither.
			 */
			private String multiChoice;
			private List<attrValue> list;

			public String getAttr_id() {
				return attr_id;
			}

			public String getAttr_name() {
				return attr_name;
			}

			public String getMultiChoice() {
				return multiChoice;
			}

			public List<attrValue> getList() {
				return list;
			}

			/**
			 * One value of a filter attribute. selected is "1" when picked and "0" otherwise;
			 * the filter screens change it as the user picks.
			 */
			public static class attrValue {
				private String id;
				private String value;
				private String selected;

				public String getId() {
					return id;
				}

				public String getValue() {
					return value;
				}

				public String getSelected() {
					return selected;
				}

				/**
				 * Under single choice, setting one value to "1" means setting every other value of
				 * the same Attr to "0". For example, picking red clears blue.
				 */
				public void setSelected(String selected) {
					this.selected = selected;
				}

			}
		}
	}
}

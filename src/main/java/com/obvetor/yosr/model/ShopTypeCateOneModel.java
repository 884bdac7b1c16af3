/*
 * Holds a categories reply parsed from JSON: data wraps the cate_one list, whose entries carry an
 * id, a name and an icon as Strings, with no setters, so only parsing fills them.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * The top-level categories shown on the categories tab.
 */
public class ShopTypeCateOneModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Cate_One> cate_one;

		public List<Cate_One> getCate_one() {
			return cate_one;
		}

		/**
		 * cate_id opens that category's goods list.
		 */
		public static class Cate_One {
			private String cate_id;
			private String name;
			private String icon;

			public String getCate_id() {
				return cate_id;
			}

			public String getName() {
				return name;
			}

			public String getIcon() {
				return icon;
			}

		}
	}
}

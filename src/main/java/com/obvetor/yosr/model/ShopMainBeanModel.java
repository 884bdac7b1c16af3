/*
 * Nests a reply as a result string plus a Data holding slides, a Pager and a list of typed Shop
 * sections, each with a list of Info items. Every nested type is a non-static inner class, so each
 * level needs an instance of the level above it.
 */
package com.obvetor.yosr.model;

import java.util.Arrays;
import java.util.List;

public class ShopMainBeanModel {
	/**
	 * Typed as String here, while several sibling models use Boolean for result.
	 */
	public String result;
	public Data data;

	@Override
	public String toString() {
		return "ShopMainBeanModel [result=" + result + ", data=" + data + "]";
	}

	public class Data {
		public List<Slide> slides;
		public Pager pager;
		public List<Shop> list;

		@Override
		public String toString() {
			return "Data [slides=" + slides + ", pager=" + pager + ", list="
					+ list + "]";
		}

		/**
		 * Also used as the adv field of ForumData.
		 */
		public class Slide {
			public String url, title, urltype, subtitle, countdown_time, image;

			@Override
			public String toString() {
				return "Slide [url=" + url + ", title=" + title + ", urltype="
						+ urltype + ", subtitle=" + subtitle
						+ ", countdown_time=" + countdown_time + ", image="
						+ image + "]";
			}

			

		}

		public class Shop {
			public String type;
			public List<Info> info;

			@Override
			public String toString() {
				return "Shop [type=" + type + ", info=" + info + "]";
			}

			public class Info {
				public String url, title, subtitle, urltype, countdown_time,
						image, id, name, icon, price;
				/**
				 * Printed through Arrays.toString, so its elements appear rather than the array's
				 * identity.
				 */
				public String[] act_icons;
				/**
				 * These five fields are not included in toString.
				 */
				public String author, avatar, comments, praises, lastreply;

				@Override
				public String toString() {
					return "Info [url=" + url + ", title=" + title
							+ ", subtitle=" + subtitle + ", urltype=" + urltype
							+ ", countdown_time=" + countdown_time + ", image="
							+ image + ", id=" + id + ", name=" + name
							+ ", icon=" + icon + ", price=" + price
							+ ", act_icons=" + Arrays.toString(act_icons)
							+ "]";
				}

				

			}
		}
	}
}

/*
 * Coupon reply nested three levels deep: ShopCouponModel holds result and Data, Data holds a page
 * of Coupon entries with its Pager, and each Coupon keeps its fields as strings. Data and Coupon
 * are non-static inner classes, so each needs an enclosing instance.
 */
package com.obvetor.yosr.model;

import java.util.List;

public class ShopCouponModel {
	public Boolean result;
	public Data data;

	@Override
	public String toString() {
		return "ShopCouponModel [result=" + result + ", data=" + data + "]";
	}

	public class Data {
		public List<Coupon> list;
		public Pager pager;

		@Override
		public String toString() {
			return "Data [list=" + list + ", pager=" + pager + "]";
		}

		public class Coupon {
			/**
			 * expire_time and expire are both plain strings; nothing here compares or converts
			 * them.
			 */
			public String title, number, description, coupon_id, type,
					expire_time, expire;

			@Override
			public String toString() {
				return "Coupon [title=" + title + ", number=" + number
						+ ", description=" + description + ", coupon_id="
						+ coupon_id + ", type=" + type + ", expire_time="
						+ expire_time + ", expire=" + expire + "]";
			}

			

		}
	}
}

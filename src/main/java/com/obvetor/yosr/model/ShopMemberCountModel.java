/*
 * Reply holding a Boolean result, a reason string, and a Data with per-status order counts, an
 * order_status value and a list of orders, each listing its goods. Data, Order_List and Goods are
 * non-static inner classes, each needing an instance of its enclosing class.
 */
package com.obvetor.yosr.model;

import java.util.List;

public class ShopMemberCountModel {
	public Boolean result;
	public String reason;
	public Data data;

	@Override
	public String toString() {
		return "ShopMemberCountModel [result=" + result + ", data=" + data
				+ ", reason=" + reason + "]";
	}

	public class Data {
		/**
		 * The counts are kept as strings and must be parsed before any arithmetic.
		 */
		public String nopay, noget, noshare, done, order_status;
		public List<Order_List> order_list;

		@Override
		public String toString() {
			return "Data [nopay=" + nopay + ", noget=" + noget + ", noshare="
					+ noshare + ", done=" + done + ", order_status="
					+ order_status + ", order_list=" + order_list + "]";
		}

		public class Order_List {
			/**
			 * order_amount is text; no rounding or currency handling happens here.
			 */
			public String id, status, date, order_amount, order_sn;
			public List<Goods> goods;

			@Override
			public String toString() {
				return "Order_List [id=" + id + ", status=" + status
						+ ", date=" + date + ", order_amount=" + order_amount
						+ ", order_sn=" + order_sn + ", goods=" + goods + "]";
			}

			

			public class Goods {
				public String id, name, icon, price, order_goods_id;

				@Override
				public String toString() {
					return "Goods [id=" + id + ", name=" + name + ", icon="
							+ icon + ", price=" + price + ", order_goods_id="
							+ order_goods_id + "]";
				}

			}
		}
	}
}

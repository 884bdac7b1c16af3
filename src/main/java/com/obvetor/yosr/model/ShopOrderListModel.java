/*
 * Maps one page of orders: data holds a list of Lis orders and a Pager, and each Lis holds its
 * goods as Goods lines.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * One page of the user's orders, optionally of one status.
 */
public class ShopOrderListModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Lis> list;
		private Pager pager;

		public List<Lis> getList() {
			return list;
		}

		public Pager getPager() {
			return pager;
		}

	}

	/**
	 * One order. status is one of nopay, noget, noshare, done and recycle; order_amount is a
	 * String.
	 */
	public static class Lis {
		private String id;
		private String order_sn;
		private String status;
		private String date;
		private String order_amount;
		/**
		 * Goods is Serializable, so each line can be put into a Bundle on its own; Lis itself is
		 * not Serializable.
		 */
		private List<Goods> goods;

		public String getId() {
			return id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public String getStatus() {
			return status;
		}

		public String getDate() {
			return date;
		}

		public String getOrder_amount() {
			return order_amount;
		}

		public List<Goods> getGoods() {
			return goods;
		}

	}
}

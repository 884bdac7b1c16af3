/*
 * Maps a whole order: a Boolean result, a msg and a Data holding the address, the shipping way,
 * the cart ids, the goods lines, four amount Strings, coupon and payee text, and the tracking.
 * Each group is its own nested type. Fields are private with getters only, and every nested type
 * has a toString, so printing the model walks the whole order.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * An order as the order-ready, order-detail and logistics screens get it: the address, the
 * goods, the amounts, the invoice payee and, once shipped, the tracking. Amounts are Strings and
 * are shown as received.
 */
public class ShopOrderReadyModel {
	/**
	 * A Boolean object, so it is null when absent; check it before unboxing.
	 */
	private Boolean result;
	private String msg;
	private Data data;

	public Boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopOrderReadyModel [result=" + result + ", msg=" + msg
				+ ", data=" + data + "]";
	}

	/**
	 * address is null while the user has no address; coupon_info and inv_payee are null or ""
	 * when no coupon or invoice applies; shopping_info is null until the order has shipped.
	 */
	public static class Data {
		private Address address;
		private Shipping shipping;
		/**
		 * One String, not a list; nothing here splits it.
		 */
		private String cart_ids;
		private List<Goods_list> goods_list;
		/**
		 * This and the next three amounts stay Strings. Parsing one, for example
		 * Double.parseDouble("98.00"), throws on "" or null, so check each before doing
		 * arithmetic.
		 */
		private String goods_amount;
		private String discount;
		private String shipping_fee;
		private String order_amount;
		/**
		 * Can be null or "", so test both before showing a coupon line.
		 */
		private String coupon_info;
		private String inv_payee;
		/**
		 * Null until the order has shipped, so check it before reading com, num or data.
		 */
		private Shipping_Info shopping_info;

		public Address getAddress() {
			return address;
		}

		public Shipping getShipping() {
			return shipping;
		}

		public String getCart_ids() {
			return cart_ids;
		}

		public List<Goods_list> getGoods_list() {
			return goods_list;
		}

		public String getGoods_amount() {
			return goods_amount;
		}

		public String getDiscount() {
			return discount;
		}

		public String getShipping_fee() {
			return shipping_fee;
		}

		public String getOrder_amount() {
			return order_amount;
		}

		public String getCoupon_info() {
			return coupon_info;
		}

		public String getInv_payee() {
			return inv_payee;
		}

		public Shipping_Info getShopping_info() {
			return shopping_info;
		}

		@Override
		public String toString() {
			return "Data [address=" + address + ", shipping=" + shipping
					+ ", cart_ids=" + cart_ids + ", goods_list=" + goods_list
					+ ", goods_amount=" + goods_amount + ", discount="
					+ discount + ", shipping_fee=" + shipping_fee
					+ ", order_amount=" + order_amount + ", coupon_info="
					+ coupon_info + ", inv_payee=" + inv_payee
					+ ", shopping_info=" + shopping_info + "]";
		}

		/**
		 * The shipping way the order will use; its id is sent back when the order is placed.
		 */
		public static class Shipping {
			/**
			 * A text id, passed back as received.
			 */
			private String id;

			public String getId() {
				return id;
			}

			@Override
			public String toString() {
				return "Shipping [id=" + id + "]";
			}

		}

		public static class Goods_list {
			private String name;
			private String icon;
			private String price;
			/**
			 * The quantity as text, for example "2"; a line total needs both it and price parsed
			 * first.
			 */
			private String number;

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

			@Override
			public String toString() {
				return "Goods_list [name=" + name + ", icon=" + icon
						+ ", price=" + price + ", number=" + number + "]";
			}

		}

		/**
		 * The carrier (com), the tracking number (num) and the tracking steps, newest first.
		 */
		public static class Shipping_Info {
			private String com;
			private String num;
			/**
			 * Newest first, so index 0 is the latest step and the last index is the earliest.
			 */
			private List<Logis> data;

			public String getCom() {
				return com;
			}

			public String getNum() {
				return num;
			}

			public List<Logis> getData() {
				return data;
			}

			@Override
			public String toString() {
				return "Shipping_Info [com=" + com + ", num=" + num + ", data="
						+ data + "]";
			}

			public static class Logis {
				/**
				 * A String; nothing here sorts by it.
				 */
				private String time;
				private String context;

				public String getTime() {
					return time;
				}

				public String getContext() {
					return context;
				}

				@Override
				public String toString() {
					return "Logis [time=" + time + ", context=" + context + "]";
				}

			}
		}
	}
}

/*
 * Holds one shopping-cart response: a Boolean result, a msg and a Data block. Data carries the
 * cart groups, coupons, advertised items and the order totals. The types nest as Data, then
 * NewItem, then Lists and Promotion, then PromotionList. Every amount, count and flag is a String,
 * so callers must parse them before doing arithmetic. Each toString joins its fields into text and
 * calls toString on nested objects and lists, so one call prints the whole tree.
 */
package com.obvetor.yosr.model;

import java.util.List;

public class ShopNewTrolleyModel {
	public Boolean result;
	public Data data;
	public String msg;
	/**
	 * Data is static, so it can be created without a ShopNewTrolleyModel instance; the other
	 * nested types below are inner classes.
	 */
	public static class Data {
		public List<NewItem> list;
		public List<Coupons> coupons;
		/**
		 * amount_price, discount, selected_all and total_number are kept as text, so numeric or
		 * boolean use needs a parse that can fail on empty or malformed values.
		 */
		public String amount_price;
		public String discount;
		public String selected_all;
		public String total_number;
		public List<Adv> adv;
		
		@Override
		public String toString() {
			return "Data [list=" + list + ", coupons=" + coupons + ", amount_price=" + amount_price + ", discount=" + discount
					+ ", selected_all=" + selected_all + ", total_number=" + total_number + ", adv=" + adv + "]";
		}
		
		/**
		 * Adv is a non-static inner class, so each instance holds a reference to an enclosing Data
		 * and cannot be constructed without one.
		 */
		public class Adv {
			public String id;
		    public String name;
			public String icon;
			public String price;

			@Override
			public String toString() {
				return "Adv [id=" + id + ", name=" + name + ", icon=" + icon + ", price=" + price + "]";
			}


		}
		/**
		 * Coupons is an inner class of Data as well; expire_time and number stay strings and are
		 * not validated here.
		 */
		public class Coupons {
			public String title;
			public String number;
			public String description;
			public String coupon_id;
			public String expire_time;
			public String type;
			
			@Override
			public String toString() {
				return "Coupons [title=" + title + ", number=" + number + ", description=" + description + ", coupon_id="
						+ coupon_id + ", expire_time=" + expire_time + ", type=" + type + "]";
			}

			
		}
		/**
		 * NewItem is one group of cart lines under a shared promotion, with sub_amount and
		 * sub_discount as string subtotals.
		 */
		public static class NewItem {
			public String type;
			public Promotion promotion;
			public List<Lists> list;
			public String sub_amount;
			public String sub_discount;
			/**
			 * The text is labelled "Item" and leaves out sub_discount, so log output will not show
			 * that field.
			 */
			@Override
			public String toString() {
				return "Item [type=" + type + ", promotion=" + promotion + ", list=" + list + ", sub_amount=" + sub_amount + "]";
			}

			/**
			 * Lists is one cart line; it is an inner class of NewItem, so it needs a NewItem
			 * instance to be constructed.
			 */
			public class Lists {
				public String id;
				public String goods_id;
				public String name;
				public String icon;
				public String price;
				public String current_price;
				public String number;
				public String selected;
				public String pro_type;
				public String parent_id;
				public String promotion_id;
				public String promotion_key;
				public String choice_gift;
				@Override
				public String toString() {
					return "lists [id=" + id + ", goods_id=" + goods_id + ", name=" + name + ", icon=" + icon + ", price=" + price
							+ ", current_price=" + current_price + ", number=" + number + ", selected=" + selected + ", pro_type="
							+ pro_type + ", parent_id=" + parent_id + ", promotion_id=" + promotion_id + ", promotion_key="
							+ promotion_key + ", choice_gift=" + choice_gift + "]";
				}
				
				
			}
			/**
			 * Promotion holds max_choice as a string and its choosable goods in list.
			 */
			public class Promotion {
				public String name;
				public String promotion_id;
				public String icon;
				public String type;
				public String max_choice;
				public List<PromotionList> list;
				
				@Override
				public String toString() {
					return "Promotion [name=" + name + ", promotion_id=" + promotion_id + ", icon=" + icon + ", type=" + type
							+ ", max_choice=" + max_choice + ", list=" + list + "]";
				}

				/**
				 * PromotionList is inner to Promotion, so building one needs a Promotion, which in
				 * turn needs a NewItem.
				 */
				public class PromotionList {
					public String can_choice;
					public String is_choice;
					public String goods_id;
					public String name;
					public String icon;
					public String fixed_price;
					public String current_price;
					@Override
					public String toString() {
						return "PromotionList [can_choice=" + can_choice + ", is_choice=" + is_choice + ", goods_id=" + goods_id
								+ ", name=" + name + ", icon=" + icon + ", fixed_price=" + fixed_price + ", current_price="
								+ current_price + "]";
					}
					
				}
			}
			
		}

	}
	/**
	 * Printing data calls Data.toString, which prints every nested list element, so the output
	 * grows with the cart size.
	 */
	@Override
	public String toString() {
		return "ShopNewTrolleyModel [result=" + result + ", data=" + data + ", msg=" + msg + "]";
	}
	
}

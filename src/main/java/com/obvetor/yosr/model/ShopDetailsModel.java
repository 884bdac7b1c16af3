/*
 * Maps the product detail reply: a Boolean result and a Data holding the product's text fields,
 * pictures, two detail pages, option groups, buyer evaluations and promotions, each as its own
 * nested type. All fields are private with getters only. Every type has a toString, so printing
 * the model walks the whole tree. Data alone uses Arrays.toString, because act_icons is an array
 * and would otherwise print as a type name and hash.
 */
package com.obvetor.yosr.model;

import java.util.Arrays;
import java.util.List;

/**
 * One product's detail page. The reply's data.products map (option ids to price, stock and
 * icon) is read straight from the JSON into Products by the detail screen, so it has no field
 * here.
 */
public class ShopDetailsModel {
	/**
	 * A Boolean object, so it is null when the reply leaves it out. Unboxing that null throws
	 * NullPointerException, so check it before testing it.
	 */
	private Boolean result;
	private Data data;

	public Boolean getResult() {
		return result;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopDetailsModel [result=" + result + ", data=" + data + "]";
	}

	/**
	 * Prices, counts and the favourite flag are Strings; my_favorite is "1" when the user has
	 * collected the product, and source_id is "" when no forum content is linked to it.
	 */
	public static class Data {
		private String id;
		private String name;
		private String subname;
		private String icon;
		private String price;
		private String fixed_price;
		private String my_favorite;
		/**
		 * Can be "" rather than null, so a test for linked content must check for empty text, not
		 * only for null.
		 */
		private String source_id;
		private String share_url;
		/**
		 * A count kept as text: showing it needs no parsing, but arithmetic on it needs
		 * Integer.parseInt, which throws on "" or null.
		 */
		private String comments_number;
		private String[] act_icons;
		/**
		 * The product's gallery, each entry a Picture with one url.
		 */
		private List<Picture> picture;
		/**
		 * Read by index, so a list with fewer than two entries makes get(1) throw
		 * IndexOutOfBoundsException.
		 */
		private List<Detail_Info> detail_info;
		private List<Attr> attr;
		private List<Comment> comments;
		private List<Act_Detail> act_detail;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSubname() {
			return subname;
		}

		public String getIcon() {
			return icon;
		}

		public String getPrice() {
			return price;
		}

		public String getFixed_price() {
			return fixed_price;
		}

		public String getMy_favorite() {
			return my_favorite;
		}

		public String getSource_id() {
			return source_id;
		}

		public String getShare_url() {
			return share_url;
		}

		public String getComments_number() {
			return comments_number;
		}

		public String[] getAct_icons() {
			return act_icons;
		}

		public List<Picture> getPicture() {
			return picture;
		}

		/**
		 * Entry 0 is the picture-and-text page, entry 1 the product parameters page.
		 */
		public List<Detail_Info> getDetail_info() {
			return detail_info;
		}

		public List<Attr> getAttr() {
			return attr;
		}

		public List<Comment> getComments() {
			return comments;
		}

		public List<Act_Detail> getAct_detail() {
			return act_detail;
		}

		@Override
		public String toString() {
			return "Data [id=" + id + ", name=" + name + ", subname=" + subname
					+ ", icon=" + icon + ", price=" + price + ", fixed_price="
					+ fixed_price + ", my_favorite=" + my_favorite
					+ ", source_id=" + source_id + ", share_url=" + share_url
					+ ", comments_number=" + comments_number + ", act_icons="
					+ Arrays.toString(act_icons) + ", picture=" + picture
					+ ", detail_info=" + detail_info + ", attr=" + attr
					+ ", comments=" + comments + ", act_detail=" + act_detail
					+ "]";
		}

		/**
		 * One gallery image, given only by its url.
		 */
		public static class Picture {
			private String url;

			public String getUrl() {
				return url;
			}

			@Override
			public String toString() {
				return "Picture [url=" + url + "]";
			}

		}

		/**
		 * One detail page given by url; its position in detail_info tells which page it is.
		 */
		public static class Detail_Info {
			private String url;

			public String getUrl() {
				return url;
			}

			@Override
			public String toString() {
				return "Detail_Info [url=" + url + "]";
			}

		}

		/**
		 * One kind of option, such as colour or size, with the choices for it.
		 */
		public static class Attr {
			private String name;
			private List<Item> list;

			public String getName() {
				return name;
			}

			public List<Item> getList() {
				return list;
			}

			@Override
			public String toString() {
				return "Attr [name=" + name + ", list=" + list + "]";
			}

			/**
			 * One choice: its id goes into attr_ids. It shows as the picture at image, or as a
			 * text chip labelled string when image is "" (never null), and detail describes it
			 * once chosen.
			 */
			public static class Item {
				private String id;
				private String image;
				private String string;
				private String detail;

				public String getId() {
					return id;
				}

				public String getImage() {
					return image;
				}

				public String getString() {
					return string;
				}

				public String getDetail() {
					return detail;
				}

				@Override
				public String toString() {
					return "Item [id=" + id + ", image=" + image + ", string="
							+ string + ", detail=" + detail + "]";
				}

			}
		}

		/**
		 * A buyer's evaluation. star is a whole number as a String; picture is null when the
		 * buyer added no photos.
		 */
		public static class Comment {
			/**
			 * The writer, carrying only an icon and a nickname.
			 */
			private User user;
			/**
			 * A String that toString prints as is; nothing here parses it as a date.
			 */
			private String create_time;
			private String content;
			/**
			 * Must be parsed before use as a number, for example "4" gives 4. Integer.parseInt
			 * throws on "" or null, so check it first.
			 */
			private String star;
			/**
			 * Reuses the forum's ForumData.Pictures type rather than Picture above. Since it is
			 * null when there are no photos, test it before calling size().
			 */
			private List<ForumData.Pictures> picture;

			public User getUser() {
				return user;
			}

			public String getCreate_time() {
				return create_time;
			}

			public String getContent() {
				return content;
			}

			public String getStar() {
				return star;
			}

			public List<ForumData.Pictures> getPicture() {
				return picture;
			}

			@Override
			public String toString() {
				return "Comment [user=" + user + ", create_time=" + create_time
						+ ", content=" + content + ", star=" + star
						+ ", picture=" + picture + "]";
			}

			/**
			 * The evaluation's author as the page shows it: an icon and a nickname, both text.
			 */
			public static class User {
				private String icon;
				private String nickname;

				public String getIcon() {
					return icon;
				}

				public String getNickname() {
					return nickname;
				}

				@Override
				public String toString() {
					return "User [icon=" + icon + ", nickname=" + nickname + "]";
				}

			}
		}

		/**
		 * A promotion the product takes part in; promotion_id opens its goods list.
		 */
		public static class Act_Detail {
			/**
			 * Kept as text and passed on as received; nothing here parses it.
			 */
			private String promotion_id;
			private String name;
			private String icon;

			public String getPromotion_id() {
				return promotion_id;
			}

			public String getName() {
				return name;
			}

			public String getIcon() {
				return icon;
			}

			@Override
			public String toString() {
				return "Act_Detail [promotion_id=" + promotion_id + ", name="
						+ name + ", icon=" + icon + "]";
			}

		}
	}
}

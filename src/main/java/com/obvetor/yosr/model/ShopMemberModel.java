/*
 * Reply holding a Boolean result and a Data with a page of topic entries, their Pager and one
 * Member record. Every nested type is a non-static inner class, so building one needs instances of
 * each enclosing level.
 */
package com.obvetor.yosr.model;

import java.util.List;

public class ShopMemberModel {
	public Boolean result;
	public Data data;

	@Override
	public String toString() {
		return "ShopMemberModel [result=" + result + ", data=" + data + "]";
	}

	public class Data {
		public List<Fourms> list;
		public Pager pager;
		/**
		 * A single member alongside the list; nothing here ties list entries to it.
		 */
		public Member member;

		@Override
		public String toString() {
			return "Data [list=" + list + ", pager=" + pager + ", member="
					+ member + "]";
		}

		/**
		 * Unrelated to ForumData.Fourms: it holds topic fields with public access, like
		 * ForumData.FourmDataBean but without my_praise, my_favorite, url, subtitle, urltype,
		 * image or content.
		 */
		public class Fourms {
			public String source_id, title, pre_word, forum_name, forum_id,
					is_hot, is_top, is_digest, description, comments, praises,
					lastreply, username, is_editor, avatar;
			public List<Picture> pictures;

			@Override
			public String toString() {
				return "Fourms [source_id=" + source_id + ", title=" + title
						+ ", pre_word=" + pre_word + ", forum_name="
						+ forum_name + ", forum_id=" + forum_id + ", is_hot="
						+ is_hot + ", is_top=" + is_top + ", is_digest="
						+ is_digest + ", description=" + description
						+ ", comments=" + comments + ", praises=" + praises
						+ ", lastreply=" + lastreply + ", username=" + username
						+ ", is_editor=" + is_editor + ", avatar=" + avatar
						+ ", pictures=" + pictures + "]";
			}

		

			/**
			 * Same four string fields as ForumData.Pictures, but a distinct type, so values cannot
			 * be assigned between them.
			 */
			public class Picture {
				public String small, normal, width, height;

				@Override
				public String toString() {
					return "Picture [small=" + small + ", normal=" + normal
							+ ", width=" + width + ", height=" + height + "]";
				}

			}
		}

		public class Member {
			/**
			 * Location is split into area, province, city and district strings; none are combined
			 * here.
			 */
			public String member_id, sex, nickname, avatar, area, province,
					city, district;

			@Override
			public String toString() {
				return "Member [member_id=" + member_id + ", sex=" + sex
						+ ", nickname=" + nickname + ", avatar=" + avatar
						+ ", area=" + area + ", province=" + province
						+ ", city=" + city + ", district=" + district + "]";
			}

		
		}
	}
}

/*
 * Gson maps each row of a topic's comment list onto type and data. A single ForumCommentBean class
 * serves both comments and adverts, so which of its fields are set depends on type. The nested
 * User and Reply hold the comment's writer and latest reply, and picture reuses
 * ForumData.Pictures. Every class here is Serializable, so a whole row, nested objects included,
 * can be written into a Bundle.
 */
package com.obvetor.yosr.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row under a topic: type "comment" for a comment, any other type (the server sends "adv")
 * for an advert, with the row's content in data. Serializable so a row can go to the report
 * screen in a Bundle.
 */
public class ForumCommentData implements Serializable {
	public String type;
	/**
	 * Holds either kind of content; ForumCommentBean's comment says which fields each kind fills.
	 */
	public ForumCommentBean data;

	@Override
	public String toString() {
		return "ForumCommentData [type=" + type + ", data=" + data + "]";
	}

	/**
	 * A comment, a reply or a goods evaluation, or the content of an advert row. Comments fill
	 * comment_id to picture; an advert fills title, subtitle, date, icon, image, url and urltype
	 * (0 goods detail, 2 web page, 3 goods list, 4 topic, as ShopForumCourseDetalisActivity opens
	 * them).
	 */
	public static class ForumCommentBean implements Serializable {
		private String comment_id;
		private String reply_id;
		private User user;
		private String content;
		private String create_time;
		/**
		 * floor, replies and star arrive and are kept as strings; anything that counts or compares
		 * them has to parse them first.
		 */
		private String floor;
		private String replies;
		private Reply reply;
		private String f_username;
		private String admin_reply;
		private String star;
		/**
		 * Its elements are ForumData.Pictures, which must be Serializable as well, or writing a
		 * row with pictures into a Bundle fails.
		 */
		private List<ForumData.Pictures> picture;
		private String title;
		private String subtitle;
		private String date;
		private String icon;
		private String image;
		private String url;
		/**
		 * Kept as a string, so its values are the texts "0", "2", "3" and "4", not numbers.
		 */
		private String urltype;

		public String getComment_id() {
			return comment_id;
		}

		public String getReply_id() {
			return reply_id;
		}

		public User getUser() {
			return user;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getFloor() {
			return floor;
		}

		public String getReplies() {
			return replies;
		}

		public Reply getReply() {
			return reply;
		}

		public String getF_username() {
			return f_username;
		}

		public String getAdmin_reply() {
			return admin_reply;
		}

		public String getStar() {
			return star;
		}

		public List<ForumData.Pictures> getPicture() {
			return picture;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getDate() {
			return date;
		}

		public String getIcon() {
			return icon;
		}

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}

		public String getUrltype() {
			return urltype;
		}

		@Override
		public String toString() {
			// The nested user, reply and picture list are printed through their own toString
			// methods.
			return "ForumCommentBean [comment_id=" + comment_id + ", reply_id="
					+ reply_id + ", user=" + user + ", content=" + content
					+ ", create_time=" + create_time + ", floor=" + floor
					+ ", replies=" + replies + ", reply=" + reply
					+ ", f_username=" + f_username + ", admin_reply="
					+ admin_reply + ", star=" + star + ", picture=" + picture
					+ ", title=" + title + ", subtitle=" + subtitle + ", date="
					+ date + ", icon=" + icon + ", image=" + image + ", url="
					+ url + ", urltype=" + urltype + "]";
		}
	}

	/**
	 * The writer of a comment; is_author and is_editor are "0" or "1" and show the topic-author
	 * and editor badges.
	 */
	public static class User implements Serializable {
		private String icon;
		private String nickname;
		/**
		 * Kept as the text "0" or "1", so checks compare strings rather than booleans.
		 */
		private String is_author;
		private String is_editor;

		public String getIcon() {
			return icon;
		}

		public String getNickname() {
			return nickname;
		}

		public String getIs_author() {
			return is_author;
		}

		public String getIs_editor() {
			return is_editor;
		}

		@Override
		public String toString() {
			return "User [icon=" + icon + ", nickname=" + nickname
					+ ", is_author=" + is_author + ", is_editor=" + is_editor
					+ "]";
		}
	}

	/**
	 * The latest reply to a comment, shown under it.
	 */
	public static class Reply implements Serializable {
		/**
		 * Only the nickname, content and date of the reply are kept; it carries no id of its own.
		 */
		private String nickname;
		private String content;
		private String date;

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getDate() {
			return date;
		}

		@Override
		public String toString() {
			return "Reply [nickname=" + nickname + ", content=" + content
					+ ", date=" + date + "]";
		}
	}
}

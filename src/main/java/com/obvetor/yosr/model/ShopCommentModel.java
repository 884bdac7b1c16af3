/*
 * Has only nested types: an empty Data and, within it, comment, whose public id and content are
 * set and read directly.
 */
package com.obvetor.yosr.model;

/**
 * A goods comment reply as the server sends it back (ShopReplyModel's data).
 */
public class ShopCommentModel {
	public static class Data {
		public static class comment {
			public String id;
			public String content;

			@Override
			public String toString() {
				return "comment [id=" + id + ", content=" + content + "]";
			}
		}
	}
}

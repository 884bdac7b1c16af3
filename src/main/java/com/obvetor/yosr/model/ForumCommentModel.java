/*
 * Holds the reply to posting a comment or reply: five text fields and the new comment as a
 * ForumCommentData.ForumCommentBean. All are private with getters only and no setters or
 * constructor, so only code that sets fields directly can fill them.
 */
package com.obvetor.yosr.model;

/**
 * Reply of posting a comment or a reply. result is the string "false" on failure, with reason
 * and message saying why; otherwise msg is shown and data is the new comment. audit "0" means it
 * is published at once and may be added to the list; any other value means it awaits review.
 */
public class ForumCommentModel {
	private String result;
	private String msg;
	private String reason;
	private String message;
	/**
	 * Kept as a String, so callers must compare it as text and allow for null when the reply
	 * leaves it out.
	 */
	private String audit;
	private ForumCommentData.ForumCommentBean data;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getReason() {
		return reason;
	}

	public String getMessage() {
		return message;
	}

	public String getAudit() {
		return audit;
	}

	public ForumCommentData.ForumCommentBean getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ForumCommentModel [result=" + result + ", msg=" + msg
				+ ", reason=" + reason + ", message=" + message + ", audit="
				+ audit + ", data=" + data + "]";
	}
}

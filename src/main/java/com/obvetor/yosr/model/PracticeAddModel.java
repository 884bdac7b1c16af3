/*
 * Holds the reply to posting a topic: four text fields and the new topic as a
 * ForumData.FourmDataBean, read through getters only.
 */
package com.obvetor.yosr.model;

/**
 * Reply of posting a new topic. result is the string "false" on failure, with reason; otherwise
 * msg is shown, and when audit is "0" (published at once) data is the new topic, opened by its
 * source_id.
 */
public class PracticeAddModel {
	private String result;
	private String msg;
	private String reason;
	/**
	 * A String, so compare it as text and allow for null.
	 */
	private String audit;
	private ForumData.FourmDataBean data;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getReason() {
		return reason;
	}

	public String getAudit() {
		return audit;
	}

	public ForumData.FourmDataBean getData() {
		return data;
	}
}

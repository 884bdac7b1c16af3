/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushMessage, a message of Xiaomi push, which no registry
 * serves: the content with the topic or alias it was sent to, and whether it came through as a
 * pass-through message (handed to the app) or as a notification (shown to the user).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String content;
	private final String topic;
	private final String alias;
	private final boolean passThrough;

	public MiPushMessage(String content, String topic, String alias, boolean passThrough) {
		this.content = content;
		this.topic = topic;
		this.alias = alias;
		this.passThrough = passThrough;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Package-private here; the Xiaomi SDK instead offers public getPassThrough(), an int that is
	 * 1 for pass-through.
	 */
	boolean isPassThrough() {
		return passThrough;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias
				+ ", passThrough=" + passThrough + "}";
	}
}

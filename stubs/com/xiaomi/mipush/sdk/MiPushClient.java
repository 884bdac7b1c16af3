/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient, the entry point of Xiaomi push, which no
 * registry serves. registerPush checks no app id or key and reaches no push service: it answers
 * at once as the service does after a registration, with a register command result (result code
 * 0, a registration id of the stand-in's own making as its first argument) broadcast to this
 * app's PushMessageReceiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		MiPushCommandMessage result = new MiPushCommandMessage(PushMessageReceiver.COMMAND_REGISTER,
				Collections.singletonList("mipush-" + UUID.randomUUID()), 0);
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
				.setPackage(context.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
	}
}

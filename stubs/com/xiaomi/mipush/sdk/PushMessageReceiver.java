/*
 * Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver, the broadcast receiver base of Xiaomi
 * push, which no registry serves. A BroadcastReceiver that hands each push broadcast to the
 * callback for it: a RECEIVE_MESSAGE broadcast carries a MiPushMessage under EXTRA_MESSAGE (a
 * pass-through message, or a notification the user clicked) or a MiPushCommandMessage under
 * EXTRA_COMMAND (the register result goes to onReceiveRegisterResult, any other command to
 * onCommandResult); MESSAGE_ARRIVED carries a notification that was shown; ERROR carries a
 * failed command. No push channel sends these in the stand-in: MiPushClient.registerPush sends
 * the register result, and whoever plays the push service (a test) sends the rest.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
	public static final String EXTRA_MESSAGE = "key_message";
	public static final String EXTRA_COMMAND = "key_command";
	static final String COMMAND_REGISTER = "register";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
		if (ACTION_RECEIVE_MESSAGE.equals(action)) {
			if (message != null) {
				if (message.isPassThrough()) {
					onReceivePassThroughMessage(context, message);
				} else {
					onNotificationMessageClicked(context, message);
				}
			} else if (command != null) {
				// The register result reaches only onReceiveRegisterResult here. The Xiaomi SDK
				// also passes it to onCommandResult, so a register branch in an onCommandResult
				// override never runs with this stub.
				if (COMMAND_REGISTER.equals(command.getCommand())) {
					onReceiveRegisterResult(context, command);
				} else {
					onCommandResult(context, command);
				}
			}
		} else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
			if (message != null) {
				onNotificationMessageArrived(context, message);
			}
		} else if (ACTION_ERROR.equals(action)) {
			if (command != null) {
				onCommandResult(context, command);
			}
		}
	}

	/**
	 * Abstract here, unlike the Xiaomi SDK, whose callbacks have empty bodies.
	 */
	public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

	public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

	public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);

	public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}

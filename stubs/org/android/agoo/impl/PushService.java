/*
 * Stand-in for org.android.agoo.impl.PushService, the Agoo push channel service bundled with Umeng
 * push, which no registry serves. Plain android.app.Service: there is no channel to keep, so a
 * start is logged and the service stops itself; nothing binds to it.
 */
package org.android.agoo.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("PushService", "started; no push channel in the stand-in, stopping");
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

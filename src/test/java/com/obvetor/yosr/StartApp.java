/*
 * Drives the app under Robolectric one screen at a time. Each round builds the screen started
 * last, runs the looper, and compares the visible texts with the previous round's to tell when
 * nothing changes any more.
 */
package com.obvetor.yosr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The host's part of the start (run by start.sh, not by the test suite): launches the manifest's launcher activity
 * as a phone would, follows the screens it opens until the screen settles, then prints its visible texts and writes
 * a PNG of it. The stub shop server runs as its own process on the port given in $SHOP_PORT; the
 * screens' clock moves on with real time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// SHOP_PORT must be set, since System.setProperty rejects a null value.
		System.setProperty("http.proxyPort", System.getenv("SHOP_PORT"));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = null;
		List<String> shown = null;
		// The loop stops after 30 s in all, or after 3 s in which no screen started and no text
		// changed.
		long settled = System.currentTimeMillis(), end = settled + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - settled < 3000) {
			// A new screen is built only when the last one started something; otherwise the same
			// screen is polled again.
			if (intent != null) {
				Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(next, intent).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// null here means nothing new was started during this round.
			intent = shadowOf(screen).getNextStartedActivity();
			List<String> now = ShopTestBase.texts(screen);
			// Either a start or a text change resets the 3 s quiet window.
			if (intent != null || !now.equals(shown)) {
				shown = now;
				settled = System.currentTimeMillis();
			}
			Thread.sleep(100);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : shown) {
			System.out.println("  " + text);
		}
		View root = screen.getWindow().getDecorView();
		// The decor view must already be laid out with a nonzero size for this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Two frames, a second apart, so that fade-ins started by the first frame have finished in the second.
		root.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.draw(new Canvas(bitmap));
		// The start.png system property chooses the file, with target/start.png otherwise.
		String png = System.getProperty("start.png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}
}

/*
 * Runs the launched app for a set time and captures each distinct screen: every 250 ms it lets the
 * app idle, compares activity name and visible texts with the last capture, and on a change draws
 * the window's decor view into a numbered PNG and prints its path and texts.
 */
package com.raldeto.mobile.android.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app as Android would, from the manifest's launcher activity,
 * against the backend stand-in, and saves each screen it shows under target/screens/ with its texts printed.
 * Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final File screens = new File("target/screens");
	private int shown;
	private String lastTexts = "";

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		AppUser user = new AppUser().launch();
		// The run length comes from the system property start.seconds, default 20;
		// -Dstart.seconds=60 gives a minute.
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
		while (System.currentTimeMillis() < end) {
			user.idle(250);
			show(user);
		}
		AppHost.stop();
	}

	private void show(AppUser user) throws Exception {
		Activity activity = user.activity();
		View root = activity.getWindow().getDecorView();
		String texts = activity.getClass().getSimpleName() + ": " + String.join(" | ", user.texts());
		// A window not yet laid out has width 0 and a zero-size bitmap cannot be created, so such
		// polls are skipped along with unchanged screens.
		if (texts.equals(lastTexts) || root.getWidth() == 0) {
			return;
		}
		lastTexts = texts;
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The counter rises before use, so files run 01, 02 and on, e.g. 03-MainActivity.png.
		File file = new File(screens, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREEN " + file + "\n  " + texts);
	}
}

/*
 * Drives one launch of the app from its launcher intent and records what the first real screen
 * shows. start() sets up the server and a fixed GPS fix, builds GuideActivity from the launch
 * intent, waits for the intent it starts, and builds MainActivity from that intent, so the
 * hand-off follows the app's own path. print walks the decor view depth-first and writes every
 * non-empty text; the same view is then drawn into a bitmap and saved as PNG.
 */
package com.elvelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the backend stand-in, then the app from its launcher intent under Robolectric.
 * Prints the texts on the screen and writes target/screen.png. Run it with
 * mvn -q test -Dtest=AppStart (surefire's default run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestSupport.server();
		TestSupport.gps(30.2741, 120.1551);
		Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage("com.elvelio");
		Activity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
		// GuideActivity starts MainActivity later, not during setup, so the test polls until an
		// intent is queued.
		TestSupport.idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity())
				.setup().visible().get();
		// Runs three seconds of queued work so the home page's loads have finished before the
		// screen is read.
		TestSupport.idle(3000);
		View root = main.getWindow().getDecorView();
		System.out.println("---- screen of " + main.getClass().getSimpleName() + " ----");
		print(root);
		// The bitmap takes the decor view's laid-out size, so the PNG matches the screen that
		// print has just listed.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- screenshot: target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ") ----");
	}

	private static void print(View v) {
		// isShown() is false when this view or any ancestor is not visible, so returning here
		// skips whole hidden subtrees.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}

/*
 * Launches the app as a launcher would and waits for its start-up to finish. It follows at most
 * one screen change, draws the reached screen's window into a bitmap and saves it as a PNG. It
 * then prints the screen's class name and visible texts. Native graphics mode is what makes
 * drawing produce real pixels.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import com.tornenex.tracker.session.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start (README): runs the app as its host would, from the launcher activity against the
 * server stand-in, then saves a screenshot of the screen it reached in target/start.png and prints
 * that screen's texts. Not part of the test suite (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Called before the splash is built, so the server exists when the activity's start-up
		// begins during setup().
		AppHost.server();
		Activity screen = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The start ends when the push token is synced; the splash then routes on, or stays put.
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		// Null when the splash started nothing, and the splash itself is captured. Otherwise only
		// that one next activity is built, not any it starts in turn.
		Intent next = AppHost.nextStarted(screen);
		if (next != null) {
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
		View root = screen.getWindow().getDecorView();
		// The decor view's size after setup() sets the bitmap size. ARGB_8888 keeps full colour,
		// and the quality 100 passed below is ignored by the lossless PNG format.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the run's working directory, so the target directory
		// must already exist or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		for (String text : AppHost.texts(root)) {
			System.out.println("  " + text);
		}
		System.out.println("Screenshot: target/start.png");
	}
}

/*
 * Starts from HomeActivity and walks forward: while the current screen is finishing, it builds
 * whichever activity that screen started. The last screen reached is rendered into a bitmap
 * through NATIVE graphics mode, so draw() produces real pixels for the PNG.
 */
package com.braviria.jft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import com.braviria.jft.home.HomeActivity;

/**
 * The start command (README): runs the app from its launcher activity under Robolectric with the
 * server stand-in up, follows the screens it opens and saves the first one shown as
 * target/start-screen.png. Not part of the test run: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		TestSupport.app();
		Activity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent next;
		// The chain only advances when the current screen is finishing and has recorded a started
		// intent. A screen that stays open, or finishes without starting another, ends the loop.
		// Each next activity is built from the intent's component class name and the intent
		// itself, so its extras arrive.
		while (screen.isFinishing() && (next = TestSupport.started(screen)) != null) {
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().visible().get();
		}
		// An always-true condition still idles the main looper once, so work posted by the last
		// screen runs before it is drawn.
		TestSupport.waitFor(() -> true);
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps an alpha channel.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality argument has no effect. The relative path resolves
			// against the working directory.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("started " + screen.getClass().getName() + ", screen saved to target/start-screen.png");
	}
}

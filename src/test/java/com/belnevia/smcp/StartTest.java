/*
 * Drives the app from its launcher intent through up to MAX_SCREENS activities, always following
 * the screen the current one starts next. The test method builds each activity, waitForNextScreen
 * polls the main looper until a started intent with a component appears, and save renders the
 * decor view to a PNG and collects visibleText into a text file. A screen that starts nothing
 * within WAIT_MS ends the walk quietly instead of failing the test.
 */
package com.belnevia.smcp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.smcp.activity.main.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: the launcher intent opens SplashActivity, then each screen the app
 * starts by itself is opened in turn. Every screen is saved as target/screens/NN-Name.png with its visible
 * text in NN-Name.txt. Its server setting points at this machine (res/values/core.xml): with the stand-in
 * server running the splash logs in there; without it, the splash moves on to the login chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	/**
	 * Screen 1 is the splash, so at most five further screens are followed.
	 */
	private static final int MAX_SCREENS = 6;
	/**
	 * Polling budget per screen; with 50 ms pauses plus looper idling this allows a few hundred
	 * checks before giving up.
	 */
	private static final long WAIT_MS = 20000;

	@Test
	public void launcherOpensSplashAndFollowsTheAppsNavigation() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		View bg = splash.findViewById(R.id.bg);
		assertNotNull(bg);
		assertTrue(bg.isShown());
		save(splash, 1);

		Activity current = splash;
		for (int n = 2; n <= MAX_SCREENS; n++) {
			Intent next = waitForNextScreen(current);
			if (next == null) {
				break;
			}
			// The started intent carries only a class name, so the class is loaded by name;
			// asSubclass throws if the target is not an Activity, which fails the test.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next).setup().get();
			save(current, n);
		}
	}

	private static Intent waitForNextScreen(Activity current) throws InterruptedException {
		long deadline = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < deadline) {
			// Runs queued main-thread work first, so a start posted by a handler or a callback is
			// recorded before the check.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			// Intents without an explicit component are skipped because the caller needs a class
			// name to build the next screen.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void save(Activity activity, int n) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY specs at the full display size make the drawing fill the bitmap, whatever size
		// the content wants.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder text = new StringBuilder();
		visibleText(root, text);
		Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void visibleText(View view, StringBuilder text) {
		// A hidden view hides its subtree, so the walk stops at any INVISIBLE or GONE view.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleText(group.getChildAt(i), text);
			}
		}
	}
}

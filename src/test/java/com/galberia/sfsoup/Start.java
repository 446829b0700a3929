/*
 * Opens the app's screens in turn the way a user would, starting from the splash screen against
 * the stub backend. For up to five steps it lets each screen settle, prints its visible texts,
 * saves a PNG of it, then opens the next screen it started. The run ends early when a screen
 * starts nothing or starts an intent no activity of the app resolves. The stub server is stopped
 * at the end.
 */
package com.galberia.sfsoup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the stub backend, then the launcher screen under Robolectric,
 * following each screen it opens. Prints each screen's visible texts and writes a picture of it
 * to target/screens/. Run by the README's start command; left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = Backend.start();
		System.out.println("Stub backend on " + server.getBaseUrl());
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Five steps at most; a null screen means nothing further to follow.
		for (int step = 1; screen != null && step <= 5; step++) {
			settle(screen);
			show(step, screen);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Only the first screen a screen started is followed.
			screen = next == null ? null : open(next);
		}
		server.stop();
	}

	/** Lets the screen's backend answers arrive: until it opens another screen, or three seconds. */
	private static void settle(Activity activity) throws InterruptedException {
		// Three seconds of wall-clock time; a screen that starts another sooner ends the wait
		// early.
		long end = System.currentTimeMillis() + 3000;
		while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			// Each pass advances the main looper 50 ms so posted callbacks run, then sleeps 20 ms
			// so background network threads can post their answers.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private static Activity open(Intent intent) throws Exception {
		// Resolves the intent, implicit or explicit, against the app's manifest to find which
		// activity class to build.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			System.out.println("Opens " + intent + ", which no screen of the app answers.");
			return null;
		}
		// The resolved activity name is loaded as a class and must be an Activity subclass.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void show(int step, Activity activity) throws Exception {
		// The decor view holds the whole window, so texts and picture cover everything drawn.
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen " + step + ": " + activity.getClass().getSimpleName() + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The picture is the size the decor view was laid out at.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// Named by step and screen, e.g. "1-SplashScreen.png", so screens sort in the order
		// opened.
		File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + file.getPath());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; each text goes on its own indented line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

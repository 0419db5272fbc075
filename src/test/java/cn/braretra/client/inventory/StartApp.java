/*
 * Starts the app in Robolectric for a person to inspect, asserting nothing. System properties are
 * first written into the default preferences, then the package manager's launch intent is started.
 * For the chosen number of seconds the main looper is advanced, and each activity the current one
 * starts is built and followed in turn. At the end the output is printed from the last activity
 * followed, and its screen is drawn with any dialog still showing.
 */
package cn.braretra.client.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, to look at it (surefire does not run this class by default):
 * the launcher activity of the manifest, its main looper and background tasks for a while, then
 * prints the window title and the texts of the visible views and writes target/start-screen.png.
 * Optional settings of an app set up before: -Dapp.server=127.0.0.1:1227, -Dapp.language=en,
 * -Dapp.seconds=20.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h960dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the device's clock shows the real time
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		String server = System.getProperty("app.server", "");
		if (server.contains(":")) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("ip", server.substring(0, server.indexOf(':')))
					.putString("port", server.substring(server.indexOf(':') + 1)).commit();
		}
		String language = System.getProperty("app.language", "");
		if (!language.isEmpty()) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_app_languages", language).commit();
		}

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = launch(intent);
		// This is wall-clock time, 15 seconds unless app.seconds is set.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 15);
		while (System.currentTimeMillis() < end) {
			// Each pass moves the main looper 200 ms and sleeps 100 ms of real time so background
			// threads can progress. An activity whose class cannot be loaded returns null, and the
			// current one stays in place.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println("started: " + next);
				Activity started = launch(next);
				if (started != null) {
					activity = started;
				}
			}
		}

		System.out.println("window title: " + activity.getTitle());
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() instanceof TextView) {
			System.out.println("last toast: " + ((TextView) toast.getView()).getText());
		}
		// The dialog is passed only while it is showing, so a dismissed one is not drawn.
		writePng(screen, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
				new File("target/start-screen.png"));
	}

	/** Starts the activity of the intent if it is one of the app's built classes. */
	private static Activity launch(Intent intent) {
		// The class named by the intent's component is loaded from the classpath. A name with no
		// built class is printed, and null is returned.
		ComponentName component = intent.getComponent();
		Class<? extends Activity> type;
		try {
			type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("not built yet: " + component.getClassName());
			return null;
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A view that is not shown is skipped together with all its children, and empty texts are
		// not printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	/** The screen, with a showing dialog drawn over its middle. */
	private static void writePng(View screen, View dialog, File file) throws Exception {
		// The bitmap takes the decor view's laid-out size. A 400 by 300 dialog on a 600 by 960
		// screen is drawn with its corner at 100, 330, which centres it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null) {
			// save and restore confine the translation to the dialog's drawing.
			canvas.save();
			canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
			canvas.restore();
		}
		// Creates the target directory if needed, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + file.getAbsolutePath());
	}
}

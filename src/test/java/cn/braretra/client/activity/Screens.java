package cn.braretra.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Table;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the app's main looper, and lets its background tasks work, and does what a user
 * does on the screens, as the screens' tests need.
 */
public class Screens {
	public static void idle() {
		// This runs only the tasks due now; it does not move the looper's clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, and lets the background tasks work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 20 s of real time. Each round moves the looper's clock on by 100 ms, then
		// sleeps 20 ms so background threads can post their results.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
	}

	/** Runs the main looper, and lets the background tasks work, for this long. */
	public static void run(long millis) {
		// Each round moves the looper's clock on by 100 ms but takes only about 20 ms of real
		// time, so the looper's clock runs ahead of the wall clock.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static void prefs(String key, Object value) {
		Application app = RuntimeEnvironment.getApplication();
		// Booleans are stored as booleans and everything else as strings; any other type of value
		// throws ClassCastException. commit writes at once, so the next step already reads the new
		// value.
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
		}
	}

	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// This gives null when no toast has been shown. The toast's view must be a TextView.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	/** Starts the app's launcher screen as Android would. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the screen the intent names as Android would. */
	public static Activity start(Intent intent) {
		try {
			// The intent must name a component.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The launcher connected to the back-office stand-in, the menu downloaded. */
	public static Activity launchConnected() {
		Activity main = launch();
		// The title ends with the restaurant's name only once the launcher has read it from the
		// server.
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		return main;
	}

	/**
	 * As in a new process: the device's clock shows the real time (the daily company-info refresh
	 * reads it), and the launcher's first login is still to open the tables.
	 */
	public static void newProcess() throws Exception {
		// The daily refresh compares against this clock, so it must show today.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// The field is static, so a value an earlier test left would carry over into this one.
		java.lang.reflect.Field openType = Class.forName("cn.braretra.client.inventory.BrareTraClientActivity")
				.getDeclaredField("openType");
		openType.setAccessible(true);
		openType.set(null, "newTable");
	}

	/** The back-office stand-in on a free port, on the database start.sh --db-only prepares. */
	public static BackOfficeServer startServer() throws Exception {
		// Port 0 takes any free port; getPort tells which one.
		return BackOfficeServer.start(0, BackOfficeServer.DEFAULT_JDBC_URL, BackOfficeServer.DEFAULT_USER,
				BackOfficeServer.DEFAULT_PASSWORD);
	}

	/** Points the app at the back-office stand-in, in English. */
	public static void useServer(BackOfficeServer server) {
		prefs("pref_app_languages", "en");
		prefs("ip", "127.0.0.1");
		prefs("port", String.valueOf(server.getPort()));
	}

	/** The connected launcher with waiter 2 logged in, once it has started the screen that follows. */
	public static Activity loggedIn() {
		Activity main = launchConnected();
		login(main, "2", "2222");
		// peek leaves the started intent queued for the caller.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return main;
	}

	/** Types the waiter's number and password into the launcher's change-waiter dialog. */
	public static void login(Activity main, String user, String password) {
		click(main, R.id.change_waiter_button);
		// The wait holds until the dialog with the user id field is showing.
		AlertDialog dialog = (AlertDialog) waitForDialog(R.id.input_userid);
		((TextView) dialog.findViewById(R.id.input_userid)).setText(user);
		((TextView) dialog.findViewById(R.id.input_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Logs waiter 2 in at the connected launcher and waits until the launcher shows the waiter. */
	public static void loginWaiter(Activity main) {
		login(main, "2", "2222");
		Button waiter = (Button) main.findViewById(R.id.change_waiter_button);
		// The button shows the waiter only after the login round trip has finished.
		waitFor(() -> waiter.getText().toString().startsWith("Change waiter: "));
	}

	public static Dialog waitForDialog(int viewId) {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog that is still the latest but closed, or that lacks the view, does not
			// count.
			return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The screen this one started last with this request code. */
	public static ShadowActivity.IntentForResult started(Activity activity, int requestCode) {
		ShadowActivity.IntentForResult next;
		// Started screens are taken off the queue in turn, and those with other request codes are
		// dropped. The call fails when the queue runs out.
		do {
			next = shadowOf(activity).getNextStartedActivityForResult();
			assertTrue("not started: " + requestCode, next != null);
		} while (next.requestCode != requestCode);
		return next;
	}

	/** Waits until this screen has started one with this request code. */
	public static ShadowActivity.IntentForResult waitStarted(Activity activity, int requestCode) {
		// The one-element array lets the lambda hand back its find. Started screens with other
		// request codes are dropped while waiting.
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null && next.requestCode == requestCode) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown button with this text inside the group. */
	public static Button findButton(ViewGroup group, String text) {
		// The search goes depth-first and the first match wins. Buttons that are not visible are
		// skipped.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())
					&& child.getVisibility() == View.VISIBLE) {
				return (Button) child;
			}
			if (child instanceof ViewGroup) {
				Button found = findButton((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the grid's button of the menu item with this English name. */
	public static void tapMenuItem(AbsListView grid, String name) {
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((Menux) adapter.getItem(i)).getBoxeng())) {
				// The position serves as the row id too.
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu button " + name);
	}

	/** The table buttons inside the view, by table number. */
	public static void collect(View view, Map<String, Button> found) {
		// Only buttons tagged with a Table are collected. A later button with the same table
		// number replaces an earlier one.
		if (view instanceof Button && view.getTag() instanceof Table) {
			found.put(((Table) view.getTag()).getTableNo(), (Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	public static int icon(Button button) {
		// Index 1 is the top drawable; this gives the resource id it was created from.
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** A value from the back-office stand-in's database. */
	public static String value(String sql, Object... values) {
		try {
			// Checked exceptions become test failures.
			return StandIn.value(sql, values);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

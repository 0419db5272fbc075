/*
 * Robolectric tests of what every BaseFragmentActivity screen shares: its app dialogs, the Wi-Fi
 * check, the progress dialog and the restart guard. Host records each dialog callback as one
 * string in answers, so a test drives dialogs by clicks and then reads the answers in click order.
 * show asks for a dialog and idles the main looper, because the dialog only appears once that
 * looper has run. The last test clears OrderService's static instance by reflection, and a screen
 * created without it must send the user to the launcher.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.OrderService;
import cn.braretra.client.service.ProgressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

	/** A screen that notes the answers its dialogs hand back. */
	public static class Host extends BaseFragmentActivity {
		final List<String> answers = new ArrayList<String>();

		@Override
		public void onDialogResult(int id, Bundle args) {
			// The string is "result", the id, the number of keys in args, then userid, host, ":",
			// port and downloadType, each empty when absent. The login dialog with user "2" gives
			// "result 9 2 2:": two keys, the user id, no host, an empty port and no download type.
			answers.add("result " + id + " " + args.keySet().size() + " " + args.getCharSequence("userid", "")
					+ args.getCharSequence("host", "") + ":" + args.getCharSequence("port", "") + args.getString("downloadType", ""));
		}

		@Override
		public void onDialogConfirmed(int id) {
			answers.add("confirmed " + id);
		}

		@Override
		public void onDialogCancelled(int id) {
			answers.add("cancelled " + id);
		}
	}

	private Host start() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		return host;
	}

	private Dialog show(Host host, int id, Bundle args) {
		host.showAppDialogWithArgs(id, args);
		// Without this idle, getLatestDialog would not yet return the dialog just asked for.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void eachDialogHandsItsAnswerToTheOneHandler() {
		Host host = start();
		// The exit dialog, id 0, is shown twice: its negative button gives "cancelled 0" and its
		// positive button "confirmed 0".
		AlertDialog exit = (AlertDialog) show(host, 0, null);
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		exit = (AlertDialog) show(host, 0, null);
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog login = (AlertDialog) show(host, 9, null);
		((TextView) login.findViewById(R.id.input_userid)).setText("2");
		((TextView) login.findViewById(R.id.input_password)).setText("2222");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Dialog server = show(host, 1, null);
		((EditText) server.findViewById(R.id.input_host)).setText("127.0.0.1");
		((EditText) server.findViewById(R.id.input_port)).setText("227");
		server.findViewById(R.id.reconnect_server_ok).performClick();

		Bundle version = new Bundle();
		version.putString("version", "1.0");
		// The version dialog, id 36, gets a bundle with one key; its 7a button answers with "7a"
		// in downloadType, hence "result 36 1 :7a".
		show(host, 36, version).findViewById(R.id.check_update_7a).performClick();
		// Idles again so any answer posted to the main looper has been delivered before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("cancelled 0", host.answers.get(0));
		assertEquals("confirmed 0", host.answers.get(1));
		assertEquals("result 9 2 2:", host.answers.get(2));
		// the reconnect dialog pads a short port to four digits
		assertEquals("result 1 5 127.0.0.1:1227", host.answers.get(3));
		assertEquals("result 36 1 :7a", host.answers.get(4));
	}

	@Test
	public void withoutWifiTheWifiDialogAsksToOpenTheSettings() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported disconnected before the screen starts, so checkWifiConnected returns
		// false and shows dialog 2, whose positive button answers "confirmed 2".
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Host host = start();
		assertFalse(host.checkWifiConnected());
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("confirmed 2", host.answers.get(0));

		// With Wi-Fi connected again the same check returns true.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(host.checkWifiConnected());
	}

	@Test
	public void progressShowsTheTasksProgressUntilHidden() {
		Host host = start();
		host.showProgressDialog(R.string.title_wait, "loading");
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A ProgressInfo of 500 puts the bar at 500 of a maximum of 1000.
		host.updateProgressInfo(new ProgressInfo(500, "Menu items: 100 of 200"));
		assertEquals(500, dialog.getProgress());
		assertEquals(1000, dialog.getMax());
		host.hideProgressDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aScreenBroughtBackWithoutTheSessionGoesToTheLauncher() throws Exception {
		// a new process: the launcher has not started the session
		Field session = OrderService.class.getDeclaredField("instance");
		session.setAccessible(true);
		// Setting the static field to null is what a new process looks like to the screen.
		session.set(null, null);
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
		controller.create(new Bundle());
		// With no session, create is skipped, the screen finishes and the launcher activity is the
		// next one started.
		assertTrue(controller.get().shouldSkipCreate());
		assertTrue(controller.get().isFinishing());
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("cn.braretra.client.inventory.BrareTraClientActivity", next.getComponent().getClassName());

		// Once getInstance has made the session again, a new screen creates normally and starts
		// nothing.
		OrderService.getInstance(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(Host.class);
		controller.create(new Bundle());
		assertFalse(controller.get().shouldSkipCreate());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}

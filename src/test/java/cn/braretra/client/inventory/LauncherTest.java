/*
 * Drives the launcher activity through its main-screen jobs while a BackOfficeServer runs in the
 * same process. Before each test newProcess runs, a server is started and the language preference
 * is set to English; after each test the server is closed. A test either saves the server address
 * with saveServer, so the launch connects at once, or leaves it unset, so the launch opens the
 * server dialog. The Screens helpers launch, click, log in, run the looper, and wait for
 * conditions, dialogs and toasts.
 */
package cn.braretra.client.inventory;

import static cn.braretra.client.activity.Screens.click;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.launch;
import static cn.braretra.client.activity.Screens.login;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.prefs;
import static cn.braretra.client.activity.Screens.run;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.waitFor;
import static cn.braretra.client.activity.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.service.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's jobs as a user runs them, with the back-office stand-in in-process (MariaDB
 * prepared by stubs/server/start.sh --db-only). The launcher is started as Android starts it, from
 * the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * This is the Robolectric application, used for string resources, preferences and the local
	 * databases.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;

	@Before
	public void setUp() throws Exception {
		newProcess();
		server = startServer();
		prefs("pref_app_languages", "en");
	}

	@After
	public void tearDown() {
		// server stays null when startServer throws, because each test runs on a new instance.
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void connectsThroughTheServerDialog() {
		Activity main = launch();
		// With no saved address, the launch opens the server dialog, which is found by its OK
		// button.
		Dialog dialog = waitForDialog(R.id.reconnect_server_ok);
		((EditText) dialog.findViewById(R.id.input_host)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.input_port)).setText(String.valueOf(server.getPort()));
		dialog.findViewById(R.id.reconnect_server_ok).performClick();
		// The title gains the restaurant name only after the connection succeeds. The test waits
		// for that before checking the full title and the saved host.
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		assertEquals("waitab-Golden Dragon Restaurant", main.getTitle().toString());
		assertEquals("127.0.0.1", AppSettings.loadServerConfig(app).host);
	}

	@Test
	public void refusesAnEmptyHostAndAnIllegalPort() {
		Activity main = launch();
		Dialog dialog = waitForDialog(R.id.reconnect_server_ok);
		((EditText) dialog.findViewById(R.id.input_host)).setText("");
		((EditText) dialog.findViewById(R.id.input_port)).setText("1227");
		// An empty host is refused first, whatever the port. A second try with port 99999, above
		// the largest TCP port 65535, is refused with its own message, and neither attempt saves a
		// host.
		dialog.findViewById(R.id.reconnect_server_ok).performClick();
		assertEquals(app.getString(R.string.msg_no_host_or_port), lastToast());

		// The dialog is reopened from the main screen's reconnect button for the second attempt.
		click(main, R.id.reconnect_server_button);
		dialog = waitForDialog(R.id.reconnect_server_ok);
		((EditText) dialog.findViewById(R.id.input_host)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.input_port)).setText("99999");
		dialog.findViewById(R.id.reconnect_server_ok).performClick();
		assertEquals(app.getString(R.string.msg_illegal_port), lastToast());
		assertNull(AppSettings.loadServerConfig(app).host);
	}

	@Test
	public void downloadsTheMenuAndMasterDataAtStartWithProgress() {
		// With the address saved, the launch downloads at once. Once the title shows, the local
		// menu, the type A categories, the reasons, three users, printer R and the street list
		// must all be filled.
		saveServer();
		Activity main = launch();
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		assertFalse(menu.findAllMenux().isEmpty());
		assertFalse(menu.findCatxByMenutype("A").isEmpty());
		assertFalse(menu.findAllReasons().isEmpty());
		menu.close();
		LoginDbHelper users = new LoginDbHelper(app);
		assertEquals(3, users.getLogins().size());
		assertEquals("127.0.0.1", users.getPrinter("R").getHost());
		users.close();
		assertTrue(BaseFragmentActivity.streetList.contains("Kissena Blvd"));
		boolean progressShown = false;
		// The progress dialog may be gone by now, so every dialog shown so far is searched rather
		// than only the latest.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			progressShown |= dialog instanceof ProgressDialog;
		}
		assertTrue(progressShown);
	}

	@Test
	public void logsInAWaiter() {
		saveServer();
		Activity main = launch();
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));

		// Empty fields are refused at once with a toast. A wrong password is refused only after
		// the server answers, so the test waits, and the button keeps its plain text.
		login(main, "", "");
		assertEquals(app.getString(R.string.msg_userid_password_cant_not_be_null), lastToast());
		login(main, "2", "9999");
		waitFor(() -> app.getString(R.string.msg_wrong_useid_or_password).equals(lastToast()));
		assertEquals("Change waiter", ((Button) main.findViewById(R.id.change_waiter_button)).getText().toString());

		login(main, "2", "2222");
		Button waiter = (Button) main.findViewById(R.id.change_waiter_button);
		waitFor(() -> waiter.getText().toString().startsWith("Change waiter: "));
		// The button shows the id and name of the waiter now logged in, and table selection is the
		// next activity started.
		assertEquals("Change waiter: 2(Amy)", waiter.getText().toString());
		assertEquals("cn.braretra.client.activity.SelectTableActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartAsksTheLanguageAndRestartsInIt() {
		// An empty language makes the launch ask for one. Choosing item 1 stores zh_rCN, finishes
		// the activity and fires a restart intent, and an activity built from that intent shows
		// the button in Chinese.
		prefs("pref_app_languages", "");
		Activity main = launch();
		AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(languages).clickOnItem(1);
		idle();
		assertEquals("zh_rCN", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_app_languages", ""));
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertTrue(main.isFinishing());
		Activity again = Robolectric.buildActivity(main.getClass(), restart).setup().get();
		assertEquals("更换服务员", ((Button) again.findViewById(R.id.change_waiter_button)).getText().toString());
	}

	@Test
	public void registrationShowsTheSerialAndTheServerRefuses() {
		saveServer();
		Activity main = launch();
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		click(main, R.id.btn_app_reg);
		Dialog dialog = waitForDialog(R.id.btn_remotereg);
		// The serial shown is the upper case of AppSettings.lastWifiPasswordCheck. The server
		// refuses the remote registration, so the not-registered tip appears while the dialog
		// stays open, the button stays enabled and no verify_no is stored.
		assertEquals(AppSettings.lastWifiPasswordCheck.toUpperCase(),
				((TextView) dialog.findViewById(R.id.text_serial_number)).getText().toString());
		((EditText) dialog.findViewById(R.id.edit_regname)).setText("Golden Dragon");
		dialog.findViewById(R.id.btn_remotereg).performClick();
		View notRegistered = dialog.findViewById(R.id.tip_device_non_reg);
		waitFor(() -> notRegistered.getVisibility() == View.VISIBLE);
		assertTrue(dialog.isShowing());
		assertTrue(main.findViewById(R.id.btn_app_reg).isEnabled());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("verify_no", ""));
	}

	@Test
	public void theTrialCountsNinetyDaysAndAWrongCodeDoesNotRegister() {
		// A stored verify_no of 123456 does not register the app. The launch still reports 90
		// trial days left, and the button still offers registration.
		prefs("verify_no", "123456");
		saveServer();
		Activity main = launch();
		assertEquals(app.getString(R.string.msg_you_are_using_trial_version_can_still_use, 90), lastToast());
		assertEquals(app.getString(R.string.app_reg), ((Button) main.findViewById(R.id.btn_app_reg)).getText().toString());

		// Moves the first start 91 days back, one day past the trial. A new launch then warns, and
		// although login succeeds, the same warning shows and no next activity starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("app_start_time", System.currentTimeMillis() - 91L * 24 * 3600 * 1000).commit();
		Activity expired = launch();
		assertEquals(app.getString(R.string.msg_trial_version_only_can_use_90_days), lastToast());
		waitFor(() -> expired.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		login(expired, "2", "2222");
		Button waiter = (Button) expired.findViewById(R.id.change_waiter_button);
		waitFor(() -> waiter.getText().toString().startsWith("Change waiter: "));
		assertEquals(app.getString(R.string.msg_trial_version_only_can_use_90_days), lastToast());
		assertNull(shadowOf(expired).getNextStartedActivity());
	}

	@Test
	public void offlineModeUsesTheLocalDataAndBlocksLogin() {
		saveServer();
		// In offline mode the street list comes from the local CustomerDatabase and no connection
		// is made, so the title lacks the restaurant name. A login followed by 2 seconds of looper
		// time leaves the waiter button unchanged.
		prefs("offline_mode", true);
		CustomerDatabase customers = new CustomerDatabase(app);
		customers.insertStreet("Harbour Road");
		customers.close();
		Activity main = launch();
		waitFor(() -> BaseFragmentActivity.streetList.contains("Harbour Road"));
		assertFalse(main.getTitle().toString().endsWith("Golden Dragon Restaurant"));

		login(main, "2", "2222");
		run(2000);
		assertEquals("Change waiter", ((Button) main.findViewById(R.id.change_waiter_button)).getText().toString());
	}

	@Test
	public void exitAsksFirst() {
		Activity main = launch();
		// Cancelling the server dialog leaves the main screen usable without a server.
		waitForDialog(R.id.reconnect_server_cancel).findViewById(R.id.reconnect_server_cancel).performClick();
		click(main, R.id.exit_system_button);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button keeps the activity open. Back then asks again, and the positive
		// button finishes the activity.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		idle();
		confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theUpdateCheckDialogOpens() {
		Activity main = launch();
		waitForDialog(R.id.reconnect_server_cancel).findViewById(R.id.reconnect_server_cancel).performClick();
		click(main, R.id.btn_update_check);
		// The update dialog is found by its local-check button once it is shown.
		Dialog update = waitForDialog(R.id.check_update_local);
		assertTrue(update.isShowing());
	}

	/**
	 * Stores the address as the ip and port preferences, so the next launch connects to this
	 * test's server.
	 */
	private void saveServer() {
		prefs("ip", "127.0.0.1");
		prefs("port", String.valueOf(server.getPort()));
	}
}

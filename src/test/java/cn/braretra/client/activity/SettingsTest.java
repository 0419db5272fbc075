/*
 * Runs the main screen, and the settings screen it starts, through Robolectric against a
 * back-office server and a file server on local ports. The tests check that each preference is
 * saved where the app reads it, the two language choices, the menu-picture, customer and update
 * downloads, and the screen-size check at start. Each screen is built from the intent the screen
 * before it started; launch, launchConnected and openSettings do these steps, and preferences are
 * tapped through the settings list's own rows. For the update test, a security manager that
 * refuses System.exit is installed, and the looper is driven until the app tries to exit.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.click;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.prefs;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.waitFor;
import static cn.braretra.client.activity.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.fragment.OrderViewSettingDialogFragment;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.MenuBitmapLoader;
import cn.braretra.util.StorageDirs;
import fileserver.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

/**
 * The settings screen and what it starts, as a user runs them from the main screen: the stand-ins of
 * the back office (in-process, on the MariaDB that stubs/server/start.sh --db-only prepares) and of
 * the file server (stubs/files) run on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Loaded by name with Class.forName in launch and cast to an Activity subclass there.
	 */
	private static final String LAUNCHER = "cn.braretra.client.inventory.BrareTraClientActivity";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer backOffice;
	private FileServer files;
	/**
	 * Controller of the latest main screen launched; the first test drives its lifecycle to check
	 * the login asked for on return.
	 */
	private ActivityController<? extends Activity> mainController;

	@Before
	public void setUp() throws Exception {
		// Sets Robolectric's clock to the wall clock, so times the app takes from SystemClock are
		// current.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// a tablet with its storage mounted; the work folder is worked out anew on this device
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageDirs.workDir = "";
		backOffice = startServer();
		// Port 0 lets the file server take any free port; tests read it back with getPort.
		files = FileServer.start(0, new File(FileServer.DEFAULT_FOLDER));
		// The app language starts as English, so the texts the tests compare are the English ones.
		prefs("pref_app_languages", "en");
		// the screen-size check offered at start is answered once and for all
		prefs("set_screen_size_detection_v", false);
	}

	@After
	public void tearDown() {
		backOffice.close();
		files.close();
	}

	@Test
	public void eachSettingIsStoredAndReadWhereItIsUsed() {
		Activity main = launch();
		DiPreferenceActivity settings = openSettings(main);

		// Each click flips a check box preference; the asserts below read the flipped values.
		clickPreference(settings, "pref_use_sound_effect");
		clickPreference(settings, "offline_mode");
		clickPreference(settings, "fire_mode_btn");
		clickPreference(settings, "set_show_ask");
		clickPreference(settings, "set_customernums");
		clickPreference(settings, "guess_self_help_mode");
		clickPreference(settings, "trialVersion_need_login");
		// Entry 3 of the font-size list; loadSettings later reads it as "22".
		choose(settings, "pref_menu_font_size", 3);

		EditTextPreference printers = (EditTextPreference) settings.findPreference("printer_list");
		// printer_list stays disabled until select_printer is ticked, and the number typed into it
		// then shows in select_printer's title.
		assertFalse(printers.isEnabled());
		clickPreference(settings, "select_printer");
		assertTrue(printers.isEnabled());
		type(settings, "printer_list", "12");
		assertEquals("Choose the printers(12)", settings.findPreference("select_printer").getTitle().toString());

		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_use_sound_effect", true));
		// The offline flag is read straight from the main screen, without loadSettings.
		assertTrue(((BaseFragmentActivity) main).isOfflineMode());
		assertEquals("12", AppSettings.getString(app, "printer_list"));
		assertTrue(AppSettings.getBoolean(app, "select_printer"));
		// the screens read the rest from AppSettings, as loaded at the next start
		AppSettings.loadSettings(app);
		assertTrue(AppSettings.fireModeButton);
		assertFalse(AppSettings.showAsk);
		assertTrue(AppSettings.customerNums);
		assertFalse(AppSettings.guestSelfHelpModel);
		assertEquals("22", AppSettings.orderListFontSize);
		// the trial build asks for a login again when the main screen comes back
		mainController.pause().stop().restart().start().resume();
		assertTrue(((BaseFragmentActivity) main).isLoggedInFlag());
	}

	@Test
	public void theBackToTablesTimeIsSecondsAndANonNumberBecomesThree() {
		DiPreferenceActivity settings = openSettings(launch());
		// A value that is not a number is stored as typed, and loadSettings turns it into "3".
		type(settings, "set_back_stationaction_time", "abc");
		assertEquals("abc", AppSettings.getString(app, "set_back_stationaction_time"));
		AppSettings.loadSettings(app);
		assertEquals("3", AppSettings.backStationActionTime);

		// Zero is read as "1000", and any other number, such as 8, is read as typed.
		type(settings, "set_back_stationaction_time", "0");
		AppSettings.loadSettings(app);
		assertEquals("1000", AppSettings.backStationActionTime);

		type(settings, "set_back_stationaction_time", "8");
		AppSettings.loadSettings(app);
		assertEquals("8", AppSettings.backStationActionTime);
	}

	/** The two items open their screens; the order list font size set there is the one the app loads. */
	@Test
	public void theOrderViewAndOrderMenuItemsOpenTheirScreens() {
		DiPreferenceActivity settings = openSettings(launch());
		clickPreference(settings, "order_view_setting");
		// resolveActivity maps the started intent to the activity class it opens, which is then
		// compared by name.
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(OrderViewSettingDialogFragment.class.getName(),
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		OrderViewSettingDialogFragment orderView = Robolectric.buildActivity(OrderViewSettingDialogFragment.class, started)
				.setup().get();
		((EditText) orderView.findViewById(R.id.edit_order_list_font_size)).setText("20");
		// The font size typed before OK is read back by loadSettings.
		orderView.findViewById(R.id.btn_order_setting_ok).performClick();
		AppSettings.loadSettings(app);
		assertEquals("20", AppSettings.orderListFontSize);

		clickPreference(settings, "edit_order_menu");
		started = shadowOf(settings).getNextStartedActivity();
		assertEquals(EditOrderMenuActivity.class.getName(),
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
	}

	@Test
	public void theAppLanguageChosenHereIsTheOneTheAppRestartsIn() {
		Activity main = launch();
		click(main, R.id.btn_settings);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Settings is started for a result with request code 15, which main receives back further
		// down.
		assertEquals(15, request.requestCode);
		DiPreferenceActivity settings = Robolectric.buildActivity(DiPreferenceActivity.class, request.intent).setup().get();
		idle();

		// Entry 1 of the app language list is stored as zh_rCN.
		choose(settings, "pref_app_languages", 1);
		clickPreference(settings, "go_back");
		// go_back finishes the settings screen; its result code and intent are then handed to main
		// by hand.
		assertTrue(settings.isFinishing());
		assertEquals("zh_rCN", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_app_languages", ""));

		shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		// On that result main finishes and starts itself again. The new instance is built from the
		// intent it started and shows its button text in the chosen language.
		assertTrue(main.isFinishing());
		Activity again = Robolectric.buildActivity(main.getClass(), shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("更换服务员", ((Button) again.findViewById(R.id.change_waiter_button)).getText().toString());
	}

	@Test
	public void theMenuLanguageChosenHereNamesTheItems() {
		Order order = new Order();
		order.setName("Spring Roll");
		order.setAltName("春卷");
		DiPreferenceActivity settings = openSettings(launch());
		// With the default menu language, getItemName gives the primary name; entry 1 switches it
		// to the alternative name and is stored as "2".
		assertEquals("Spring Roll", OrderService.getItemName(order));

		choose(settings, "pref_menu_language", 1);
		assertEquals("春卷", OrderService.getItemName(order));
		assertEquals("2", AppSettings.getString(app, "pref_menu_languages"));
	}

	@Test
	public void downloadsTheMenuPicturesWhereTheImageLoaderReadsThem() {
		Activity main = launchConnected();
		// The picture server address is set after launch and before settings opens, and points at
		// the file server's port.
		prefs("set_menupic_ip", "127.0.0.1:" + files.getPort());
		DiPreferenceActivity settings = openSettings(main);

		clickPreference(settings, "download_menu_image");
		// A ProgressDialog shows at once; the download then runs until its toast.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> "4 menu pictures downloaded.".equals(lastToast()));
		// At the end the progress is 1000, dialog 16 is gone and the download check box is
		// unticked again.
		assertEquals(1000, progress.getProgress());
		assertNull(shadowOf(settings).getDialogById(16));
		assertFalse(((CheckBoxPreference) settings.findPreference("download_menu_image")).isChecked());

		Menux springRoll = null;
		Menux beef = null;
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		// findAllMenux returns untyped objects, hence the cast; items are matched by primary name.
		for (Object item : menu.findAllMenux()) {
			Menux menux = (Menux) item;
			if ("Spring Roll".equals(menux.getPrimaryName())) {
				springRoll = menux;
			} else if ("Beef & Broccoli".equals(menux.getPrimaryName())) {
				beef = menux;
			}
		}
		menu.close();
		// The picture is saved under the public downloads folder, below waitab/menupic/A0.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"waitab/menupic/A0/springroll.jpg").isFile());
		try {
			// Spring Roll has its downloaded picture and Beef & Broccoli has none, so the loader
			// gives null for it.
			assertNotNull(MenuBitmapLoader.loadMenuBitmap(springRoll));
			assertNull(MenuBitmapLoader.loadMenuBitmap(beef));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void anUnreachablePictureServerIsReported() throws Exception {
		Activity main = launchConnected();
		int closedPort;
		// Binding port 0 finds a free port, and closing the socket leaves nothing listening there,
		// so the download cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		prefs("set_menupic_ip", "127.0.0.1:" + closedPort);
		DiPreferenceActivity settings = openSettings(main);
		clickPreference(settings, "download_menu_image");
		waitFor(() -> app.getString(R.string.msg_menupic_server_unreachable).equals(lastToast()));
		// in the failure colour
		assertEquals(app.getResources().getColor(R.color.warn),
				((TextView) ShadowToast.getLatestToast().getView()).getCurrentTextColor());
		// No progress dialog is left open after the failure.
		assertNull(shadowOf(settings).getDialogById(16));
	}

	@Test
	public void downloadsTheCustomers() {
		DiPreferenceActivity settings = openSettings(launchConnected());
		clickPreference(settings, "download_customer_info");
		waitFor(() -> "3 customers downloaded.".equals(lastToast()));
		CustomerDatabase customers = new CustomerDatabase(app);
		// Customers are looked up by phone in the local database that the download filled.
		assertEquals("Alice Wang", customers.findByColumn("phone", "7185550101").getShipName());
		customers.close();
	}

	@Test
	public void downloadsAnUpdateFromTheLocalServerUpToTheInstallRequest() throws Exception {
		Activity main = launch();
		// Launched without a back office, so askForLocalUpdate first cancels the reconnect dialog.
		AlertDialog address = askForLocalUpdate(main, "http://127.0.0.1:" + files.getPort() + "/waitab/waitab.apk");

		// installing ends the app (System.exit), which must not end the test run
		SecurityManager previous = System.getSecurityManager();
		// The previous manager is put back in finally, so the rest of the run can exit normally.
		System.setSecurityManager(new NoExit());
		try {
			// The positive button starts the download; waitForExit runs the looper until the app
			// calls System.exit.
			address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForExit();
		} finally {
			System.setSecurityManager(previous);
		}

		ProgressDialog progress = null;
		// The loop keeps the last ProgressDialog shown, which is the one of this download.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = (ProgressDialog) dialog;
			}
		}
		assertEquals(1000, progress.getProgress());
		// The install request is an ACTION_VIEW intent with the package-archive type, pointing at
		// the saved file.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file must match the served file byte for byte.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(FileServer.DEFAULT_FOLDER, "waitab/waitab.apk").toPath()),
				Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void anUpdateTheServerDoesNotHaveIsReportedAndNotInstalled() {
		Activity main = launch();
		AlertDialog address = askForLocalUpdate(main, "http://127.0.0.1:" + files.getPort() + "/waitab/missing.apk");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A file the server does not have is reported with this toast, and no install is started.
		waitFor(() -> "5Can not connect to the update Server! ".equals(lastToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theScreenSizeCheckIsOfferedAtStartUntilItsOkTurnsItOff() {
		// Turned on for this test only; setUp turns it off for the others.
		prefs("set_screen_size_detection_v", true);
		Activity main = launch();
		// The check dialog is found by its download button once it shows.
		Dialog check = waitForDialog(R.id.screen_size_all_btn_down);
		// the package for this screen size has no address, so nothing is downloaded
		check.findViewById(R.id.screen_size_all_btn_down).performClick();
		idle();
		assertFalse(check.isShowing());
		assertFalse(main.isFinishing());

		// A second launch shows the check again, since the download button did not turn it off;
		// the exit button does.
		launch();
		check = waitForDialog(R.id.screen_size_all_btn_exit);
		check.findViewById(R.id.screen_size_all_btn_exit).performClick();
		idle();
		assertFalse(AppSettings.getBoolean(app, "set_screen_size_detection_v"));
		launch();
		// After the third launch the latest dialog may be another one; the assert fails only if it
		// is showing and is the screen-size dialog.
		Dialog latest = ShadowDialog.getLatestDialog();
		assertFalse(latest.isShowing() && latest.findViewById(R.id.screen_size_all_btn_exit) != null);
	}

	/** Update, "From a local server": the address dialog, filled in. */
	private static AlertDialog askForLocalUpdate(Activity main, String address) {
		// Launching without a back office shows a reconnect dialog first, which is cancelled
		// before the update button is tapped.
		waitForDialog(R.id.reconnect_server_cancel).findViewById(R.id.reconnect_server_cancel).performClick();
		click(main, R.id.btn_update_check);
		// The local-server choice opens a dialog whose view is a single EditText, which gets the
		// address.
		waitForDialog(R.id.check_update_local).findViewById(R.id.check_update_local).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(address);
		return dialog;
	}

	/** Refuses System.exit (as ExitCalled), allows everything else. */
	private static class NoExit extends SecurityManager {
		/**
		 * Left empty, so every other permission check passes while this manager is installed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// Turns the app's System.exit into an exception on the looper, which waitForExit looks
			// for.
			throw new ExitCalled();
		}
	}

	private static class ExitCalled extends SecurityException {
	}

	private Activity launch() {
		// The launch intent of this package, as the home screen would start it.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> type = Class.forName(LAUNCHER).asSubclass(Activity.class);
			mainController = Robolectric.buildActivity(type, intent).setup();
			// idle lets work posted during start-up run before the screen is returned.
			idle();
			return mainController.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The main screen connected to the back-office stand-in, the menu downloaded. */
	private Activity launchConnected() {
		// The back office's address and port are stored before launch, so the main screen connects
		// at start.
		prefs("ip", "127.0.0.1");
		prefs("port", String.valueOf(backOffice.getPort()));
		Activity main = launch();
		// The connection counts as done once the title ends with the restaurant name.
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		return main;
	}

	private DiPreferenceActivity openSettings(Activity main) {
		// The settings button starts DiPreferenceActivity for a result, and the test builds it
		// from that intent.
		click(main, R.id.btn_settings);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		DiPreferenceActivity settings = Robolectric.buildActivity(DiPreferenceActivity.class, intent).setup().get();
		idle();
		return settings;
	}

	/** Taps the row of this preference in the settings list. */
	@SuppressWarnings("deprecation")
	private static void clickPreference(DiPreferenceActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		// The root adapter lists the screen's rows; the preference's position there is the index
		// the list view is clicked at.
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are compared by identity with the preference that findPreference returned.
			if (rows.getItem(i) == preference) {
				settings.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// Fails when no row of the list holds this preference.
		throw new AssertionError("no row " + key);
	}

	/** Picks an entry of a list preference. */
	private static void choose(DiPreferenceActivity settings, String key, int entry) {
		clickPreference(settings, key);
		// The list preference opens an AlertDialog, and clickOnItem picks the entry by position.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
		idle();
	}

	@SuppressWarnings("deprecation")
	private static void type(DiPreferenceActivity settings, String key, String text) {
		clickPreference(settings, key);
		EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
		// The text goes into the EditText of the preference's dialog, and the positive button
		// saves it.
		preference.getEditText().setText(text);
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Runs the main looper until the app calls System.exit. */
	private static void waitForExit() {
		// The deadline is 20 seconds of wall-clock time; each round advances the looper's clock by
		// 100 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} catch (RuntimeException e) {
				Throwable cause = e;
				while (cause != null && !(cause instanceof ExitCalled)) {
					cause = cause.getCause();
				}
				if (cause == null) {
					// Any other exception is a real failure and is thrown on.
					throw e;
				}
				return;
			}
			try {
				// A short real sleep lets work on background threads go on between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

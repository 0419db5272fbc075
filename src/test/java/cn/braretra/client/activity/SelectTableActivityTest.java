/*
 * Drives the table-selection screen through Robolectric against a back-office server started
 * in-process. The tests check the floor pages and table icons the screen builds, the refresh, the
 * lock taken when a free table is tapped, a lock held by another device, offline mode, and a
 * server with no floors. setUp resets the screen's static load flags and points the app at a new
 * server. openTables goes launcher, login, then builds the screen from the intent the launcher
 * started and waits for both floors. Tests change table_status rows with StandIn.sql, and tearDown
 * puts B2 and B3 back so each test starts from the same rows.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.collect;
import static cn.braretra.client.activity.Screens.icon;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.loggedIn;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.prefs;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.useServer;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.tcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * The table screen as a waiter reaches it: the launcher, a login, then the screen the launcher
 * starts, against the back-office stand-in in-process (MariaDB prepared by stubs/server/start.sh
 * --db-only). Rows of table_status a test changes are put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTableActivityTest {
	/**
	 * Class name the started intent must name when a table opens; it is compared as a string with
	 * the intent's component.
	 */
	private static final String STATION = "cn.braretra.client.activity.StationActivity2";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;
	/**
	 * Controller of the screen last built by open. tearDown pauses, stops and destroys it; the
	 * offline test does this itself before opening a second screen.
	 */
	private ActivityController<SelectTableActivity> screen;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// no table load is under way
		SelectTableActivity.useCache = true;
		SelectTableActivity.refreshStarted = false;
		// startServer gives a new back-office server for this test and useServer makes the app
		// talk to it; tearDown closes it.
		server = startServer();
		useServer(server);
	}

	@After
	public void tearDown() throws Exception {
		// screen stays null when a test never builds the screen through open, as in the
		// empty-floors test.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		// The tests change only B2 and B3: B2 is locked when tapped, and B3 is set to ORDER or
		// locked with another mark. Clearing the status and every lock and time column makes both
		// free and unlocked for the next test.
		StandIn.sql("UPDATE table_status SET tablestatus = '', LockMark = NULL, lockposid = NULL, locktime = NULL,"
				+ " beginlock = NULL, begintime = NULL WHERE tableid IN ('B2', 'B3')");
		server.close();
	}

	@Test
	public void showsEachFloorWithTheStatusOfItsTablesAndSwipesBetweenThem() {
		SelectTableActivity tables = openTables();
		// The first floor is shown on open, with the logged-in waiter in the job-number label.
		assertEquals("Floor1", label(tables));
		assertEquals("Waiter Amy(2)", ((TextView) tables.findViewById(R.id.label_job_number)).getText().toString());
		Map<String, Button> hall = buttons(tables, 0);
		// A TreeSet sorts the keys, since buttons returns a HashMap whose order is not fixed.
		assertEquals("[A1, A2, A3, A4]", new TreeSet<String>(hall.keySet()).toString());
		// Free, ordered and paid tables each get their own drawable, read back with icon.
		assertEquals(R.drawable.table_free, icon(hall.get("A1")));
		assertEquals(R.drawable.table_order, icon(hall.get("A2")));
		assertEquals(R.drawable.table_paid, icon(hall.get("A3")));

		// A swipe from x 600 to 100 moves right to left and shows the next floor; the reverse
		// swipe below goes back to the first.
		swipe(tables, 600, 100);
		assertEquals(1, tables.floorFlipper.getDisplayedChild());
		assertEquals("Floor2", label(tables));
		assertEquals("[B1, B2, B3]", new TreeSet<String>(buttons(tables, 1).keySet()).toString());
		swipe(tables, 100, 600);
		assertEquals(0, tables.floorFlipper.getDisplayedChild());
		assertEquals("Floor1", label(tables));
	}

	@Test
	public void theRefreshShowsATableAnotherDeviceOrderedAt() throws Exception {
		SelectTableActivity tables = openTables();
		assertEquals(R.drawable.table_free, icon(buttons(tables, 1).get("B3")));

		StandIn.sql("UPDATE table_status SET tablestatus = 'ORDER' WHERE tableid = 'B3'");
		// The refresh button reads the statuses again. The flipper is rebuilt, so the wait looks
		// up B3 afresh on each poll and checks the child count, that B3 exists and its icon.
		tables.findViewById(R.id.btn_refresh_table_status).performClick();
		waitFor(() -> tables.floorFlipper.getChildCount() == 2 && buttons(tables, 1).containsKey("B3")
				&& icon(buttons(tables, 1).get("B3")) == R.drawable.table_order);
		// The first floor is read again too, and A2 keeps its ordered icon.
		assertEquals(R.drawable.table_order, icon(buttons(tables, 0).get("A2")));
	}

	@Test
	public void aFreeTableIsLockedForThisDeviceItsStationOpensAndTheTablesAreReadAgainOnReturn() throws Exception {
		SelectTableActivity tables = openTables();
		// The tap locks the table on the server before the station starts, so the wait polls for
		// the started intent.
		buttons(tables, 1).get("B2").performClick();
		ShadowActivity shadow = shadowOf(tables);
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(STATION, started.intent.getComponent().getClassName());
		// Request code the station is started with; 22 further down is the result code the test
		// hands back.
		assertEquals(21, started.requestCode);
		// floorId is "2" for B2's floor, while the flipper shows that floor at index 1.
		assertEquals("2", started.intent.getStringExtra("floorId"));
		assertEquals("B2", started.intent.getStringExtra("tabid"));
		assertFalse(started.intent.getBooleanExtra("takeaway", true));
		// The lock on the server carries the mark held in AppSettings.lastWifiSsidCheck and the
		// logged-in waiter as lockposid.
		assertEquals(AppSettings.lastWifiSsidCheck, StandIn.value("SELECT LockMark FROM table_status WHERE tableid = 'B2'"));
		assertEquals("Amy", StandIn.value("SELECT lockposid FROM table_status WHERE tableid = 'B2'"));
		// The progress bar is gone once the station has started.
		assertEquals(View.GONE, tables.progressBar.getVisibility());

		// B3 is changed on the server before the result comes back, so the ordered icon can only
		// come from the read done on return.
		StandIn.sql("UPDATE table_status SET tablestatus = 'ORDER' WHERE tableid = 'B3'");
		// Handing back a result for the station's intent makes the screen read the tables again.
		shadow.receiveResult(started.intent, 22, null);
		waitFor(() -> tables.floorFlipper.getChildCount() == 2 && buttons(tables, 1).containsKey("B3")
				&& icon(buttons(tables, 1).get("B3")) == R.drawable.table_order);
	}

	@Test
	public void aTableLockedByAnotherDeviceNamesWhoHoldsIt() throws Exception {
		SelectTableActivity tables = openTables();
		// The stored procedure locks B3 for another waiter, with a mark different from this
		// device's.
		StandIn.sql("CALL s_setLockTableWithMark('B3', 'Bob', 'another-tablet')");
		buttons(tables, 1).get("B3").performClick();
		// Tapping the locked table shows who holds it in a toast and starts nothing.
		waitFor(() -> "B3 is locked by Bob".equals(lastToast()));
		assertNull(shadowOf(tables).getNextStartedActivity());
		// The other device's mark stays; this device does not take the lock over.
		assertEquals("another-tablet", StandIn.value("SELECT LockMark FROM table_status WHERE tableid = 'B3'"));
		// the screen takes taps again
		assertTrue(tables.visible);
	}

	@Test
	public void offlineShowsTheTablesLastReadAndOpensAStationWithoutALock() throws Exception {
		// The first, online open reads the tables; that screen is then ended, so the offline
		// screen below is a new activity.
		openTables();
		screen.pause().stop().destroy();
		StandIn.sql("UPDATE table_status SET tablestatus = 'ORDER' WHERE tableid = 'B3'");
		// Offline mode is turned on after B3 changed on the server, so a free B3 shows the tables
		// were not read again.
		prefs("offline_mode", true);

		SelectTableActivity offline = open(new Intent(app, SelectTableActivity.class));
		waitFor(() -> offline.floorFlipper.getChildCount() == 2);
		assertEquals(R.drawable.table_free, icon(buttons(offline, 1).get("B3")));
		// Offline, the tap starts the station at once, with no wait and no lock written for B2.
		buttons(offline, 1).get("B2").performClick();
		Intent started = shadowOf(offline).getNextStartedActivity();
		assertEquals(STATION, started.getComponent().getClassName());
		assertEquals("B2", started.getStringExtra("tabid"));
		assertNull(StandIn.value("SELECT LockMark FROM table_status WHERE tableid = 'B2'"));
	}

	@Test
	public void aServerWithNoFloorsLoadsNone() {
		// callService is overridden to answer every call with an empty rows element, so whatever
		// is asked, the reply lists no floors.
		KitchenPrinter.setClient(new TcpClient("127.0.0.1", 9) {
			@Override
			public String callService(String function, Object[] args) {
				return "<rows/>";
			}
		});
		// The flag is set before loadFloors is called directly.
		SelectTableActivity.refreshStarted = true;
		// The activity is only built, not created, and loadFloors runs on the test thread; it
		// returns true for a reply with no rows.
		assertTrue(new LoadFloorsTask(Robolectric.buildActivity(SelectTableActivity.class).get()).loadFloors());
	}

	/** Starts the launcher, logs waiter 2 in and opens the screen the launcher starts, loaded. */
	private SelectTableActivity openTables() {
		// loggedIn starts the launcher and logs in; the intent the launcher starts next is the
		// table screen, which open checks.
		ShadowActivity launcher = shadowOf(loggedIn());
		SelectTableActivity tables = open(launcher.getNextStartedActivity());
		// Cleared so the launcher's start is not seen later, when the test reads the activities
		// the table screen starts.
		launcher.clearNextStartedActivities();
		// Waits until both floor pages exist and useCache is true again.
		waitFor(() -> tables.floorFlipper.getChildCount() == 2 && tables.useCache);
		return tables;
	}

	private SelectTableActivity open(Intent intent) {
		// Fails early if the intent handed in does not target the table screen.
		assertEquals(SelectTableActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume; the controller is kept for
		// tearDown.
		screen = Robolectric.buildActivity(SelectTableActivity.class, intent).setup();
		return screen.get();
	}

	/** The table buttons of the floor at this index, by table number. */
	private static Map<String, Button> buttons(SelectTableActivity tables, int floor) {
		Map<String, Button> found = new HashMap<String, Button>();
		// collect walks the floor page's views and fills the map, keyed by table number.
		collect(tables.floorFlipper.getChildAt(floor), found);
		return found;
	}

	private static String label(SelectTableActivity tables) {
		return tables.floorLabel.getText().toString();
	}

	/** A quick horizontal swipe across the screen, from x to x. */
	private static void swipe(Activity activity, float fromX, float toX) {
		long start = SystemClock.uptimeMillis();
		// The move is split into three equal steps. From 600 to 100 the step is about -166.7,
		// giving moves at about 433.3 and 266.7 and the up at 100, at 10, 20 and 30 ms after the
		// down.
		float step = (toX - fromX) / 3;
		// Every event stays at y 300; only x changes.
		activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 3; i++) {
			// The last of the three events is the up, which ends the gesture.
			int action = i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, fromX + step * i, 300, 0));
		}
		// idle runs the main looper, so the flipper has switched before the test reads it.
		idle();
	}
}

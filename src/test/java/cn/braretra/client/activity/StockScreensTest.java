/*
 * Drives the stock-in and stock-query screens from end to end under Robolectric, with a real
 * BackOfficeServer started for each test and its database read and written directly through
 * StandIn. setUp records the server's stock for the item and the highest stock-input autoid before
 * any test acts. tearDown uses both values to put the stock back and to delete only the input rows
 * added since, so tests can run in any order against a shared database. Each screen is reached by
 * clicking a main-screen button and starting the intent it queues, and results are awaited with
 * waitFor rather than read at once.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.click;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.loggedIn;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.prefs;
import static cn.braretra.client.activity.Screens.run;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.text;
import static cn.braretra.client.activity.Screens.useServer;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stock-in by scan, scan-and-query and the batch upload of stock changes, as a logged-in waiter runs
 * them from the main screen against the back-office stand-in (MariaDB prepared by
 * stubs/server/start.sh --db-only). The sample item Mango Pudding (code 5001) takes the stock;
 * the query reads stock-input rows of its own code.
 */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
	/**
	 * Menu guid of the item whose server stock is restored after each test; the assertions treat
	 * CODE as the same item's code, as typed or scanned.
	 */
	private static final String ITEM = "M009";
	private static final String CODE = "5001";
	/**
	 * Matched only by rows this class inserts itself, so the query test controls exactly which
	 * rows match and tearDown can remove them.
	 */
	private static final String QUERY_CODE = "TSQ1";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;
	private String serverQty;
	private String lastInput;

	@Before
	public void setUp() throws Exception {
		newProcess();
		server = startServer();
		// Server stock before the test, put back in tearDown; the first test expects it to show 30
		// on screen and to become 35 after adding 5.
		serverQty = StandIn.value("SELECT qty FROM table_menux WHERE menuguid = ?", ITEM);
		// IFNULL turns an empty table into 0; rows above this autoid belong to this test, and
		// input() sums them while tearDown deletes them.
		lastInput = StandIn.value("SELECT IFNULL(MAX(autoid), 0) FROM table_stockinput");
		// Both are static and so outlive a test; clearing them keeps an earlier test's message or
		// scanned barcode from leaking in.
		UpdateMenuActivity.statusMessage = "";
		ScanqueryActivity.barcode = null;
		useServer(server);
	}

	@After
	public void tearDown() throws Exception {
		StandIn.sql("UPDATE table_menux SET qty = ? WHERE menuguid = ?", serverQty, ITEM);
		// Limited to both codes and to autoids above the baseline, so rows that existed before the
		// test survive.
		StandIn.sql("DELETE FROM table_stockinput WHERE autoid > ? AND GoodsCode IN (?, ?)", lastInput, CODE, QUERY_CODE);
		server.close();
	}

	@Test
	public void stockInShowsTheItemAndSavesLocallyAndOnTheServer() throws Exception {
		Activity screen = open(R.id.btn_scan);
		find(screen, CODE);
		waitFor(() -> "Mango Pudding".equals(text(screen, R.id.name_desen)));
		// Stock as the server had it before anything is added.
		assertEquals("30", text(screen, R.id.kucun_num));

		((EditText) screen.findViewById(R.id.edit_add_num)).setText("5");
		// Adding 5 to 30 gives the 35 checked below, both locally and on the server, with upqty
		// left at 0 because nothing waits to be sent.
		click(screen, R.id.btn_ok);
		waitFor(() -> text(screen, R.id.save_info).startsWith("[5001]"));
		assertEquals("[5001]   5x  Mango Pudding\n\n", text(screen, R.id.save_info));
		assertEquals(35.0, localItem().getQty(), 0.001);
		assertEquals(0.0, localItem().getUpqty(), 0.001);
		assertEquals("35.000", StandIn.value("SELECT qty FROM table_menux WHERE menuguid = ?", ITEM));
		// Sum of the rows added since setUp for the code, here the single entry of 5.
		assertEquals("5.000", input());
		// the fields are cleared and the scanner opens for the next item
		assertEquals("", text(screen, R.id.name_desen));
		// After a save the screen starts the scanner for the next item, so that intent is the next
		// one started for a result.
		assertEquals("com.zijunlin.Zxing.Demo.CaptureActivity",
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A code with no match shows the not-found text in the name field and leaves the stock
		// field empty.
		find(screen, "0000");
		waitFor(() -> app.getString(R.string.not_found).equals(text(screen, R.id.name_desen)));
		assertEquals("", text(screen, R.id.kucun_num));
	}

	@Test
	public void stockSavedOfflineIsSentByTheBatchUpload() throws Exception {
		Activity main = launch();
		Activity screen = open(main, R.id.btn_scan);
		// Offline mode is switched on only for the two saves that follow.
		prefs("offline_mode", true);
		// Two offline saves of 3 and 2 raise the local stock from 30 to 35 and the pending upqty
		// to 5, while the server still reads 30.
		for (String qty : new String[] { "3", "2" }) {
			find(screen, CODE);
			waitFor(() -> "Mango Pudding".equals(text(screen, R.id.name_desen)));
			((EditText) screen.findViewById(R.id.edit_add_num)).setText(qty);
			click(screen, R.id.btn_ok);
			// The prefix includes the quantity, so the second pass waits for its own save and not
			// for the first one's text.
			waitFor(() -> text(screen, R.id.save_info).startsWith("[5001]   " + qty + "x"));
		}
		assertEquals(35.0, localItem().getQty(), 0.001);
		assertEquals(5.0, localItem().getUpqty(), 0.001);
		assertEquals("30.000", StandIn.value("SELECT qty FROM table_menux WHERE menuguid = ?", ITEM));

		// a pending change of an item the server does not have: it counts 0 and stays pending
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		// Written straight into the local table, bypassing the screens, with upqty 1 so the batch
		// upload has a second pending change.
		menu.getWritableDatabase().execSQL("INSERT INTO menux (menuguid, menutype, code, boxeng, jianpin, qty, upqty, uptime) "
				+ "VALUES ('TEST-GONE', 'F', 'TSG1', 'Gone', 'tsg', 1, 1, '2024-03-05 10:00:00')");
		menu.close();

		// Back online, the upload sends both changes: the item's 5 takes the server from 30 to 35
		// and its upqty returns to 0, while the unknown code brings the failure toast and keeps
		// its upqty of 1.
		prefs("offline_mode", false);
		click(main, R.id.btn_batch_upload);
		waitFor(() -> app.getString(R.string.msg_sent_failure).equals(lastToast()));
		assertEquals("5.000", input());
		assertEquals("35.000", StandIn.value("SELECT qty FROM table_menux WHERE menuguid = ?", ITEM));
		assertEquals(0.0, localItem().getUpqty(), 0.001);
		menu = new MenuxOpenHelper(app);
		assertEquals(1.0, ((Menux) menu.findByCode("TSG1", "").get(0)).getUpqty(), 0.001);
		menu.close();
		// The latest dialog is no longer showing once the upload has ended, even though it failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void queryShowsTheStockInputsOfACodeAndOfADateRange() throws Exception {
		// Three rows of 2.5, 4 and 1 at different times; only the first two fall inside the range
		// picked below.
		stockInput("2024-03-05 09:15:00", "2.5");
		stockInput("2024-03-12 18:40:00", "4");
		stockInput("2024-11-20 07:05:00", "1");
		Activity screen = open(R.id.btn_query);

		((EditText) screen.findViewById(R.id.edi_barcode)).setText(QUERY_CODE);
		click(screen, R.id.btn_search_byordnumid);
		waitFor(() -> rows(screen) == 3);
		assertEquals("7", text(screen, R.id.text_total));
		assertEquals("TSQ1 Query Test 03/05 09:15:00 2", row(screen, 0));
		assertEquals("TSQ1 Query Test 11/20 07:05:00 1", row(screen, 2));

		// Months are zero-based as DatePicker.updateDate takes them, so 2 appears as 03 in the
		// field's text.
		pickDate(screen, R.id.star_date, 2024, 2, 5);
		pickDate(screen, R.id.end_date, 2024, 2, 12);
		assertEquals("2024-03-05", text(screen, R.id.star_date));
		click(screen, R.id.btn_search_byordnumid);
		waitFor(() -> rows(screen) == 2);
		assertEquals("6", text(screen, R.id.text_total));
		assertEquals("TSQ1 Query Test 03/12 18:40:00 4", row(screen, 1));

		// no code and no dates: the query is refused and the last results stay
		((EditText) screen.findViewById(R.id.edi_barcode)).setText("");
		((EditText) screen.findViewById(R.id.star_date)).setText("");
		((EditText) screen.findViewById(R.id.end_date)).setText("");
		// With code and both dates empty the search does not run; run(1000) lets time pass so that
		// a late answer would show, and the two rows remain.
		click(screen, R.id.btn_search_byordnumid);
		run(1000);
		assertEquals(2, rows(screen));

		((EditText) screen.findViewById(R.id.edi_barcode)).setText("TSQ-NONE");
		// An unknown code still runs the search and sets an empty list with total 0.
		click(screen, R.id.btn_search_byordnumid);
		waitFor(() -> rows(screen) == 0);
		assertEquals("0", text(screen, R.id.text_total));
	}

	@Test
	public void aScannedCodeIsLookedUpOnBothScreens() throws Exception {
		stockInput("2024-03-05 09:15:00", "2");
		Activity main = launch();

		Activity stockIn = open(main, R.id.btn_scan);
		// Tapping scan starts the scanner; scanned() answers it, and the screen fills the code
		// field and looks the code up with no further click.
		click(stockIn, R.id.btn_scan);
		scanned(stockIn, CODE);
		waitFor(() -> "Mango Pudding".equals(text(stockIn, R.id.name_desen)));
		assertEquals(CODE, text(stockIn, R.id.edit_barcode));

		Activity query = open(main, R.id.btn_query);
		// The query screen does the same: the scanned code fills edi_barcode and the search runs
		// at once.
		click(query, R.id.btn_barcode);
		scanned(query, QUERY_CODE);
		waitFor(() -> rows(query) == 1);
		assertEquals(QUERY_CODE, text(query, R.id.edi_barcode));
		assertEquals("2", text(query, R.id.text_total));
	}

	@Test
	public void aScannedCodeTheServerCannotLookUpShowsNoRows() throws Exception {
		Activity query = open(R.id.btn_query);
		// Closing the server before the scan makes the lookup fail; the list still gets an adapter
		// with 0 rows, which rows() tells apart from -1 for no adapter.
		server.close();
		click(query, R.id.btn_barcode);
		scanned(query, QUERY_CODE);
		waitFor(() -> rows(query) == 0);
	}

	/** The scanner (request 72) answers 71 with the code. */
	private void scanned(Activity screen, String code) {
		// Takes the pending scanner intent, checks its target and request code, then feeds the
		// result back as the scanner would; idle() runs what the screen posts in response.
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.zijunlin.Zxing.Demo.CaptureActivity", scan.intent.getComponent().getClassName());
		assertEquals(72, scan.requestCode);
		shadowOf(screen).receiveResult(scan.intent, 71, new Intent().putExtra("barcode", code));
		idle();
	}

	private void find(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.edit_barcode)).setText(code);
		// Same path as typing a code and tapping search.
		click(screen, R.id.edit_barcode_search);
	}

	private void pickDate(Activity screen, int field, int year, int month, int day) {
		// A touch down on the date field opens its picker, taken to be the latest dialog.
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
		// OK writes the picked date into the field; idle() lets the work posted by the click run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void stockInput(String time, String qty) throws Exception {
		StandIn.sql("INSERT INTO table_stockinput (GoodsCode, GoodsName, InputTime, InputQty) VALUES (?, 'Query Test', ?, ?)",
				QUERY_CODE, time, qty);
	}

	/** The stock put in for the item on the server during the test. */
	private String input() {
		try {
			// Only rows newer than setUp's baseline for the item's code count, so earlier data and
			// QUERY_CODE rows are left out.
			return StandIn.value("SELECT SUM(InputQty) FROM table_stockinput WHERE GoodsCode = ? AND autoid > ?", CODE, lastInput);
		} catch (java.sql.SQLException e) {
			// Rethrown as an assertion failure so that callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	private Menux localItem() {
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		// First row found for the code; the helper is closed before returning, so none stays open
		// between calls.
		Menux item = (Menux) menu.findByCode(CODE, "").get(0);
		menu.close();
		return item;
	}

	private static int rows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.scan_query_listview)).getAdapter();
		// -1 means no search has set an adapter yet, which keeps a wait for 0 rows from passing
		// before the first result arrives.
		return adapter == null ? -1 : adapter.getCount();
	}

	/** Code, name, date, time and quantity of a result row as the list shows them. */
	private static String row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.scan_query_listview);
		// getView with a null convertView inflates a fresh row for the position, independent of
		// what is on screen.
		android.view.View row = list.getAdapter().getView(position, null, list);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.GoodsCode, R.id.GoodsName, R.id.InputTimedate, R.id.InputTime, R.id.InputQtydecimal }) {
			shown.append(shown.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		}
		return shown.toString();
	}

	/** The launcher connected to the stand-in with waiter 2 logged in. */
	private Activity launch() {
		Activity main = loggedIn();
		// Consumes the intent queued during login, so that open() reads the one started by the
		// button click.
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	private Activity open(int button) {
		return open(launch(), button);
	}

	/** The screen the main screen's button starts, started as Android would. */
	private Activity open(Activity main, int button) {
		click(main, button);
		// Starting the queued intent through Screens gives a running activity for the screen the
		// button opened.
		return Screens.start(shadowOf(main).getNextStartedActivity());
	}
}

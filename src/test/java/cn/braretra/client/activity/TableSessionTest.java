/*
 * Drives the table-session screens end to end under Robolectric. Each screen is built by hand from
 * the intent its parent started, and each result goes back through receiveResult, since no real
 * activity stack runs. Every test seeds floor 9 with one table and queues two function rows for
 * the local menu, which login writes after the launcher connects. The fields launcher, tables,
 * session and station hold the current screens, and sessionStart, stationStart and lastStart carry
 * intents and request codes between steps. Most tests start from tableWithSentLines, tap a
 * function category, then pass the ordering screen's result to the session.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.collect;
import static cn.braretra.client.activity.Screens.findButton;
import static cn.braretra.client.activity.Screens.icon;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.launchConnected;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.prefs;
import static cn.braretra.client.activity.Screens.sleep;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.started;
import static cn.braretra.client.activity.Screens.tapMenuItem;
import static cn.braretra.client.activity.Screens.text;
import static cn.braretra.client.activity.Screens.useServer;
import static cn.braretra.client.activity.Screens.value;
import static cn.braretra.client.activity.Screens.waitFor;
import static cn.braretra.client.activity.Screens.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table session's jobs as a waiter runs them against the back-office stand-in (MariaDB
 * prepared by stubs/server/start.sh --db-only): the launcher logs the waiter in and opens the
 * table screen, a table of the test's own floor is opened from it, lines are ordered and sent on
 * the ordering screen, and the table is opened again for the job, which the ordering screen's
 * function button (check, pay) hands to the table session.
 */
@RunWith(RobolectricTestRunner.class)
public class TableSessionTest {
	/**
	 * These ids sit outside the shared A-tables, so cleanUp can delete their rows outright. TABLE2
	 * exists only in the test that inserts it.
	 */
	private static final String FLOOR = "9";
	private static final String TABLE = "TS9-1";
	private static final String TABLE2 = "TS9-2";
	/**
	 * The delivery test saves a customer under this phone, and cleanUp deletes that customer by
	 * it.
	 */
	private static final String PHONE = "7185550188";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;
	/**
	 * Set by login. Its next started activity is the table screen, or in take-out mode the
	 * take-away session directly.
	 */
	private Activity launcher;
	private SelectTableActivity tables;
	/**
	 * The table screen's start of the session, request code 21. Its intent is reused to hand
	 * result 22 back to the table screen.
	 */
	private ShadowActivity.IntentForResult sessionStart;
	private StationActivity2 session;
	/**
	 * The session's start of the ordering screen, request code 76. Its currOrderId extra is how
	 * the tests learn the order number.
	 */
	private ShadowActivity.IntentForResult stationStart;
	private StationActivity station;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// Static fields outlive a test in the same JVM, so these flags are set again before each
		// test.
		SelectTableActivity.useCache = true;
		SelectTableActivity.refreshStarted = false;
		// Runs before seeding as well, so rows left by an aborted earlier run cannot collide with
		// the inserts below.
		cleanUp();
		// One row of two columns. TABLE2, when a test adds it, is placed in column 2.
		StandIn.sql("INSERT INTO table_floorinfo (FLOORID, FLOORNAME, MAXROW, MAXCOL) VALUES (?, 'Session', 1, 2)", FLOOR);
		StandIn.sql("INSERT INTO table_status (tableid, floorid, tabname) VALUES (?, ?, ?)", TABLE, FLOOR, TABLE);
		server = startServer();
		useServer(server);
		// Only queued here and written by login, once the launcher has connected. These are the
		// function entries that the tests later tap through the give_bill and pay strings.
		localMenu("INSERT INTO catx (menutype, groupx, titleng, titlech) VALUES ('A', '13', 'Check', '/fun_check')");
		localMenu("INSERT INTO catx (menutype, groupx, titleng, titlech) VALUES ('A', '14', 'Pay', '/fun_pay')");
	}

	@After
	public void tearDown() throws Exception {
		// Null when setUp failed before startServer; cleanUp still runs either way.
		if (server != null) {
			server.close();
		}
		cleanUp();
	}

	/** Removes the rows of the test's table, its bills, and the take-away moved to A4. */
	private static void cleanUp() throws Exception {
		// Every order number held by the test's tables, A4 or the take-away XX. It reads
		// table_nnnn, so each delete that uses it must run before table_nnnn's own rows go.
		String bills = "SELECT ordnumid FROM table_nnnn WHERE tableid IN ('" + TABLE + "', '" + TABLE2 + "', 'A4', 'XX')";
		StandIn.sql("DELETE FROM table_kitchenticket WHERE tableid IN (?, ?, 'A4', 'XX') OR ref IN (" + bills + ")",
				TABLE, TABLE2);
		// TEXT tickets begin with "<CENTER>" (8 characters), then the order number and a newline.
		// SUBSTRING from position 9, cut at the first '\n', yields the order:
		// "<CENTER>12345\n<LEFT>..." gives "12345".
		StandIn.sql("DELETE FROM table_kitchenticket WHERE kind = 'TEXT' AND SUBSTRING_INDEX(SUBSTRING(content, 9), '\\n', 1) "
				+ "IN (" + bills + ")");
		StandIn.sql("DELETE FROM table_payment WHERE tableid IN (?, ?, 'A4', 'XX')", TABLE, TABLE2);
		StandIn.sql("DELETE FROM table_bill WHERE billno IN (" + bills + ")");
		// Runs after the ticket, payment and bill deletes, because those find their rows through
		// this table's order numbers.
		StandIn.sql("DELETE FROM table_nnnn WHERE tableid IN (?, ?, 'A4', 'XX')", TABLE, TABLE2);
		StandIn.sql("DELETE FROM table_status WHERE tableid IN (?, ?)", TABLE, TABLE2);
		StandIn.sql("DELETE FROM table_customer WHERE phone = ?", PHONE);
		StandIn.sql("DELETE FROM table_floorinfo WHERE FLOORID = ?", FLOOR);
		// A1 and A4 belong to the shared seed, so they are reset, not deleted. The take-away test
		// leaves its order on A4 and a lock on A1.
		StandIn.sql("UPDATE table_status SET tablestatus = '', ordnumid = NULL, LockMark = NULL, lockposid = NULL, "
				+ "locktime = NULL, beginlock = NULL, begintime = NULL WHERE tableid IN ('A1', 'A4')");
	}

	@Test
	public void theCheckIsPrintedWithItsTotal() throws Exception {
		// Together these two lines come to 9.45, the total the confirmation shows.
		String order = tableWithSentLines("Spring Roll", "Fried Dumplings");
		tapCategory(app.getString(R.string.give_bill));
		// Passes the ordering screen's result for the check to the session, which then asks for
		// confirmation.
		endStation();
		AlertDialog confirm = waitForDialog();
		assertEquals(app.getString(R.string.title_sure_to_check_bill, 9.45),
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.getString(R.string.msg_check_printed).equals(lastToast()));
		// Each check line is the quantity to three decimals, " x ", then the name; lines are
		// joined by newlines.
		assertEquals("CHECK 1.000 x Spring Roll\n1.000 x Fried Dumplings", StandIn.value(
				"SELECT CONCAT(kind, ' ', content) FROM table_kitchenticket WHERE ref = ? AND kind = 'CHECK'", order));
		assertEquals("GETCHECK", StandIn.value("SELECT tablestatus FROM table_status WHERE tableid = ?", TABLE));
	}

	@Test
	public void anExpiredCheckEndsTheSessionWithItsMessage() throws Exception {
		String order = tableWithSentLines("Spring Roll");
		// With billtime already set, the session treats the check as expired. It toasts, finishes
		// with result 22 and prints no CHECK ticket.
		StandIn.sql("UPDATE table_nnnn SET billtime = NOW() WHERE ordnumid = ?", order);
		tapCategory(app.getString(R.string.give_bill));
		endStation();
		waitFor(() -> session.isFinishing());
		assertEquals(app.getString(R.string.msg_check_expired_please_exit), lastToast());
		assertEquals(22, shadowOf(session).getResultCode());
		assertEquals("0", StandIn.value("SELECT COUNT(*) FROM table_kitchenticket WHERE kind = 'CHECK' AND ref = ?", order));
	}

	@Test
	public void cashWithATipClosesTheBillAndTheTableIsFreeAgain() throws Exception {
		String order = tableWithSentLines("Spring Roll", "Fried Dumplings");
		tapCategory(app.getString(R.string.pay));
		endStation();
		// the ordering screen's lines are not marked taxable: the payment screen shows no tax and
		// adds none to the total
		assertEquals(app.getString(R.string.session_total_due, 9.45), text(session, R.id.session_payment));
		// The cash button starts the payment screen with request code 69. answer later checks that
		// same code.
		PaymentInterface payment = (PaymentInterface) open(R.id.btn_session_cash, 69);
		assertEquals(app.getString(R.string.label_tax, "\t0.00"), text(payment, R.id.payment_lable_tax));
		assertEquals(app.getString(R.string.label_total_price, 9.45), text(payment, R.id.payment_lable_total_price));
		((EditText) payment.findViewById(R.id.credit_tip_edit)).setText("2");
		assertEquals(app.getString(R.string.charge_ttl) + "\t11.45", text(payment, R.id.charge_ttl_lable));
		payment.findViewById(R.id.payment_but_ok).performClick();
		answer(payment, 69);

		waitFor(() -> session.isFinishing());
		assertEquals(22, shadowOf(session).getResultCode());
		// Amount and tip are stored apart: 9.45 and 2.00.
		assertEquals("CASH 9.45 2.00", StandIn.value(
				"SELECT CONCAT(paytype, ' ', amount, ' ', tip) FROM table_payment WHERE ordnumid = ?", order));
		// No line of the order is left with a null billtime, so every line was billed.
		assertEquals("0", StandIn.value("SELECT COUNT(*) FROM table_nnnn WHERE ordnumid = ? AND billtime IS NULL", order));
		assertNull(StandIn.value("SELECT ordnumid FROM table_status WHERE tableid = ?", TABLE));
		// The table screen updates the table's icon only once the session's result reaches it.
		shadowOf(tables).receiveResult(sessionStart.intent, 22, null);
		waitFor(() -> tableButton() != null && icon(tableButton()) == R.drawable.table_free);
	}

	@Test
	public void aSwipeGoesToTheCardAuthorizationWhichDeclines() throws Exception {
		String order = tableWithSentLines("Spring Roll");
		tapCategory(app.getString(R.string.pay));
		endStation();
		// The card button opens the same payment screen under the same request code 69.
		PaymentInterface payment = (PaymentInterface) open(R.id.btn_session_card, 69);
		payment.findViewById(R.id.payment_but_ok).performClick();
		// No card reader is detected under the test, so OK only shows this message. The decoded
		// swipe is then fed straight to the reader listener.
		assertEquals(app.getString(R.string.CSwiperIsNotDetected), text(payment, R.id.displayMsg));

		HashMap<String, String> swipe = new HashMap<String, String>();
		swipe.put("formatID", "56");
		swipe.put("ksn", "FFFF9876543210E00001");
		swipe.put("encTracks", "0000000000000000");
		swipe.put("track1Length", "0");
		swipe.put("track2Length", "0");
		swipe.put("track3Length", "0");
		swipe.put("maskedPAN", "4111********1111");
		swipe.put("expiryDate", "2712");
		swipe.put("cardHolderName", "AMY LEE");
		new PaymentCardReaderListener(payment).onDecodeCompleted(swipe);
		answer(payment, 69);

		// The authorization declines: the session keeps the masked number but stays open and
		// unpaid, and no payment row is written.
		waitFor(() -> "DECLINED".equals(lastToast()));
		assertEquals("4111********1111", session.cardMaskedPan);
		assertFalse(session.paid);
		assertFalse(session.isFinishing());
		assertEquals("0", StandIn.value("SELECT COUNT(*) FROM table_payment WHERE ordnumid = ?", order));
	}

	@Test
	public void aBillOfFourLinesIsSplitIntoTwoBillsOnTheServer() throws Exception {
		String order = tableWithSentLines("Spring Roll", "Fried Dumplings", "Spring Roll", "Fried Dumplings");
		tapCategory(app.getString(R.string.pay));
		endStation();
		SplitBillActivity split = (SplitBillActivity) open(R.id.btn_session_split, 54);
		// The first bill's list lives in the first child of split_bill_first_orders_layout.
		ListView bill = (ListView) ((ViewGroup) split.findViewById(R.id.split_bill_first_orders_layout))
				.getChildAt(0).findViewById(R.id.split_bill_new_bill_listview);
		// Checks positions 2 and 3, the second Spring Roll and Fried Dumplings, leaving positions
		// 0 and 1 on the first bill.
		for (int line = 2; line < 4; line++) {
			((CheckBox) bill.getAdapter().getView(line, null, bill).findViewById(R.id.split_bill_old_order_item_check))
					.setChecked(true);
		}
		LinearLayout labels = (LinearLayout) split.findViewById(R.id.split_bill_numbers_layout);
		// The label at index 1, "B", is the new bill that the checked lines move to when tapped.
		assertEquals("B", ((Button) labels.getChildAt(1)).getText().toString());
		labels.getChildAt(1).performClick();
		split.findViewById(R.id.yes_edit_button).performClick();
		waitFor(() -> split.isFinishing());
		answer(split, 54);

		// The new bill is the largest order number on the table other than the original.
		String other = StandIn.value("SELECT MAX(ordnumid) FROM table_nnnn WHERE tableid = ? AND ordnumid <> ?", TABLE, order);
		assertEquals(other, StandIn.value("SELECT billno FROM table_bill WHERE billno = ?", other));
		assertEquals("Spring Roll, Fried Dumplings", StandIn.value("SELECT GROUP_CONCAT(boxeng ORDER BY autoid SEPARATOR ', ') "
				+ "FROM table_nnnn WHERE ordnumid = ?", order));
		assertEquals("Spring Roll, Fried Dumplings", StandIn.value("SELECT GROUP_CONCAT(boxeng ORDER BY autoid SEPARATOR ', ') "
				+ "FROM table_nnnn WHERE ordnumid = ?", other));
		// The session stays on the original order, which keeps its two unmoved lines.
		assertEquals(order, session.currentOrderId);
		assertEquals(2, session.orders.size());
	}

	@Test
	public void aTakeAwaysCheckListsItsLinesAndItMovesToAFreeTableButNotToOneLockedByAnotherDevice() throws Exception {
		// In take-out mode the launcher starts the take-away session itself, on table XX with
		// takeaway true, instead of the table screen.
		prefs("set_open_take_out_model", true);
		Activity main = login("2", "2222");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent takeaway = shadowOf(main).getNextStartedActivity();
		assertEquals("XX", takeaway.getStringExtra("tabid"));
		assertTrue(takeaway.getBooleanExtra("takeaway", false));
		openSession(takeaway);
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		click(R.id.table_orders_manage_fire_all);
		confirm();
		String order = stationStart.intent.getStringExtra("currOrderId");
		// Firing and confirming sends the line. The loop waits until the server marks it sent
		// before asking for the check.
		waitFor(() -> "1".equals(value("SELECT sent FROM table_nnnn WHERE ordnumid = ?", order)));
		tapCategory(app.getString(R.string.give_bill));
		endStation();
		waitFor(() -> app.getString(R.string.msg_check_printed).equals(lastToast()));
		// A take-away check is a TEXT ticket at location X, listing each line with its price and
		// then the total.
		assertEquals("<CENTER>" + order + "\n<LEFT>1 x Spring Roll  3.50\nTOTAL 3.50\n<CUTPAGE>", StandIn.value(
				"SELECT content FROM table_kitchenticket WHERE kind = 'TEXT' AND location = 'X' AND content LIKE ?",
				"<CENTER>" + order + "%"));

		// The change-table screen is built directly rather than through open, so lastStart is not
		// set and its result is handed back by hand.
		session.findViewById(R.id.btn_session_change_table).performClick();
		waitFor(() -> shadowOf(session).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult change = shadowOf(session).getNextStartedActivityForResult();
		assertEquals(11, change.requestCode);
		ChangeTableActivity tableChoice = Robolectric.buildActivity(ChangeTableActivity.class, change.intent).setup().get();
		waitFor(() -> tableChoice.tableList.getAdapter() != null);
		// Locks A1 on the server under another device's mark, so the move to A1 below must be
		// refused.
		StandIn.sql("CALL s_setLockTableWithMark('A1', 'Bob', 'another-tablet')");
		choose(tableChoice, "A1");
		assertEquals(app.getString(R.string.to) + " A1", tableChoice.targetText.getText().toString());
		tableChoice.findViewById(R.id.yes_edit_button).performClick();
		// The refusal shows as msg_tableislocked, and the choice screen stays open for another
		// pick.
		waitFor(() -> app.getString(R.string.msg_tableislocked).equals(lastToast()));
		assertFalse(tableChoice.isFinishing());

		choose(tableChoice, "A4");
		tableChoice.findViewById(R.id.yes_edit_button).performClick();
		waitFor(() -> tableChoice.isFinishing());
		// Result 12 completes the move. The session then restarts the ordering screen (request 76)
		// on A4, floor 1, as a table order with the same order number.
		assertEquals(12, shadowOf(tableChoice).getResultCode());
		shadowOf(session).receiveResult(change.intent, 12, shadowOf(tableChoice).getResultIntent());
		waitFor(() -> shadowOf(session).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult reopened = started(session, 76);
		assertEquals("A4", reopened.intent.getStringExtra("tabid"));
		assertEquals("1", reopened.intent.getStringExtra("floorId"));
		assertFalse(reopened.intent.getBooleanExtra("takeaway", true));
		assertEquals(order, reopened.intent.getStringExtra("currOrderId"));
		assertEquals(order, StandIn.value("SELECT ordnumid FROM table_status WHERE tableid = 'A4'"));
		assertEquals("A4", StandIn.value("SELECT tableid FROM table_nnnn WHERE ordnumid = ?", order));
		// The refused move leaves A1's lock as the other device set it.
		assertEquals("another-tablet", StandIn.value("SELECT LockMark FROM table_status WHERE tableid = 'A1'"));
	}

	@Test
	public void aTablesLinesJoinTheOrderOfTheTableTheyMoveTo() throws Exception {
		// A second table already holding order 9002 with one Lo Mein line at 9.5.
		StandIn.sql("INSERT INTO table_status (tableid, floorid, tabname, tabcol, tablestatus, ordnumid) "
				+ "VALUES (?, ?, ?, 2, 'ORDER', '9002')", TABLE2, FLOOR, TABLE2);
		StandIn.sql("INSERT INTO table_nnnn (ordnumid, tableid, boxeng, qty, price) VALUES ('9002', ?, 'Lo Mein', 1, 9.5)",
				TABLE2);
		String order = tableWithSentLines("Spring Roll");
		tapCategory(app.getString(R.string.pay));
		endStation();
		ChangeTableActivity tableChoice = (ChangeTableActivity) open(R.id.btn_session_change_table, 11);
		waitFor(() -> tableChoice.tableList.getAdapter() != null);
		// Exactly one candidate is listed: TABLE2.
		assertEquals(1, tableChoice.tableList.getAdapter().getCount());
		choose(tableChoice, TABLE2);
		tableChoice.findViewById(R.id.yes_edit_button).performClick();
		waitFor(() -> tableChoice.isFinishing());
		answer(tableChoice, 11);

		waitFor(() -> shadowOf(session).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult reopened = started(session, 76);
		assertEquals(TABLE2, reopened.intent.getStringExtra("tabid"));
		// After the move the session reopens on TABLE2's order 9002, not on the moved order.
		assertEquals("9002", reopened.intent.getStringExtra("currOrderId"));
		// The moved line follows the existing one in autoid order, and the old order keeps no
		// lines.
		assertEquals("Lo Mein, Spring Roll", StandIn.value("SELECT GROUP_CONCAT(boxeng ORDER BY autoid SEPARATOR ', ') "
				+ "FROM table_nnnn WHERE tableid = ? AND ordnumid = '9002'", TABLE2));
		assertEquals("0", StandIn.value("SELECT COUNT(*) FROM table_nnnn WHERE ordnumid = ?", order));
		// IFNULL gives null only when both ordnumid and LockMark are null, so TABLE is left
		// neither ordered nor locked.
		assertNull(StandIn.value("SELECT IFNULL(ordnumid, LockMark) FROM table_status WHERE tableid = ?", TABLE));
	}

	@Test
	public void aTableOrderedElsewhereOpensWithTheOrdersLinesFromTheServer() throws Exception {
		// The order exists on the server before the client ever loads the table.
		StandIn.sql("UPDATE table_status SET tablestatus = 'ORDER', ordnumid = '9001' WHERE tableid = ?", TABLE);
		StandIn.sql("INSERT INTO table_nnnn (ordnumid, tableid, boxeng, qty, price, amount, sent) "
				+ "VALUES ('9001', ?, 'Lo Mein', 2, 9.5, 19, 1)", TABLE);
		login("2", "2222");
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		tables = Robolectric.buildActivity(SelectTableActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
		openTable();
		assertEquals("9001", stationStart.intent.getStringExtra("currOrderId"));
		assertEquals(1, station.orders.size());
		// The ordering screen loads the server line as quantity 2.0, price 9.5, fired because its
		// sent flag is 1.
		assertEquals("Lo Mein 2.0 9.5 true", station.orders.get(0).getName() + " " + station.orders.get(0).getQty() + " "
				+ station.orders.get(0).getPrice() + " " + station.orders.get(0).isFired());
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		click(R.id.table_orders_manage_fire_all);
		confirm();
		// The new line joins order 9001 instead of starting a new order, so two sent lines result.
		waitFor(() -> "2".equals(value("SELECT COUNT(*) FROM table_nnnn WHERE ordnumid = '9001' AND sent = 1")));
		assertEquals("Lo Mein, Spring Roll", StandIn.value("SELECT GROUP_CONCAT(boxeng ORDER BY autoid SEPARATOR ', ') "
				+ "FROM table_nnnn WHERE ordnumid = '9001'"));
	}

	@Test
	public void aDeliverysFeeIsInTheOrderingTotalAndInTheCashPaid() throws Exception {
		prefs("set_open_take_out_model", true);
		Activity main = login("2", "2222");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		openSession(shadowOf(main).getNextStartedActivity());
		tapCategory("Noodles");
		tapItem("Lo Mein");
		click(R.id.btn_advanced);
		// btn_advanced opens a popup whose delivery button starts the delivery editor with request
		// code 23.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.open_delivery_button).performClick();
		ShadowActivity.IntentForResult editorStart = started(station, 23);
		EditDeliveryActivity editor = Robolectric.buildActivity(EditDeliveryActivity.class, editorStart.intent).setup().get();
		((EditText) editor.findViewById(R.id.edit_delivery_crtel)).setText(PHONE);
		((EditText) editor.findViewById(R.id.edit_delivery_crname)).setText("Dan Wu");
		editor.streetEdit.setText("Kissena Blvd");
		((EditText) editor.findViewById(R.id.cityactv)).setText("Flushing");
		((EditText) editor.findViewById(R.id.edit_delivery_fee)).setText("4.00");
		editor.findViewById(R.id.but_delivery_ok).performClick();
		// The editor's result is handed to the ordering screen by hand, as no activity stack
		// delivers it.
		shadowOf(station).receiveResult(editorStart.intent, 23, shadowOf(editor).getResultIntent());
		idle();
		// The summary's 14.34 is 9.5 + 0.84 + the 4.00 fee.
		assertEquals(app.getString(R.string.table_order_summary, 14.34, 9.5, 0.84),
				text(station, R.id.label_table_order_summary));

		tapCategory(app.getString(R.string.pay));
		endStation();
		PaymentInterface payment = (PaymentInterface) open(R.id.btn_session_cash, 69);
		// The payment total 13.5 is 9.5 plus the 4.00 fee without the 0.84, and that is the cash
		// amount stored.
		assertEquals(app.getString(R.string.label_total_price, 13.5), text(payment, R.id.payment_lable_total_price));
		payment.findViewById(R.id.payment_but_ok).performClick();
		answer(payment, 69);
		waitFor(() -> session.isFinishing());
		assertEquals("CASH 13.50", StandIn.value("SELECT CONCAT(paytype, ' ', amount) FROM table_payment WHERE ordnumid = ?",
				stationStart.intent.getStringExtra("currOrderId")));
	}

	@Test
	public void theDriverScreenOpensOnTheBill() throws Exception {
		String order = tableWithSentLines("Spring Roll");
		tapCategory(app.getString(R.string.pay));
		endStation();
		session.findViewById(R.id.btn_session_driver).performClick();
		// Request code 48. The intent carries the order number as ordnumid.
		ShadowActivity.IntentForResult driver = started(session, 48);
		assertEquals("cn.braretra.client.activity.EditDriverActivity", driver.intent.getComponent().getClassName());
		assertEquals(order, driver.intent.getStringExtra("ordnumid"));
	}

	@Test
	public void aBillIsCancelledWithAReasonOnlyByAWaiterWithTheRight() throws Exception {
		String order = tableWithSentLines("Spring Roll");
		tapCategory(app.getString(R.string.pay));
		endStation();
		DeleteBillListActivity refused = (DeleteBillListActivity) open(R.id.btn_session_cancel_bill, 37);
		// Waiter 2 lacks the right: the screen shows text_dialog_right, and OK leaves it open.
		waitFor(() -> app.getString(R.string.text_dialog_right).equals(refused.infoView.getText().toString()));
		refused.findViewById(R.id.yes_edit_button).performClick();
		assertFalse(refused.isFinishing());

		// Switches the launcher's waiter to 1, who holds the right, before opening the cancel
		// screen again.
		changeWaiter(launcher, "1", "1");
		DeleteBillListActivity cancel = (DeleteBillListActivity) open(R.id.btn_session_cancel_bill, 37);
		waitFor(() -> cancel.reasonSelected);
		// Shows "#" and the order number's last four characters: an order ending in 5678 shows
		// "#5678".
		assertEquals("#" + order.substring(order.length() - 4), cancel.infoView.getText().toString());
		ListView reasons = cancel.reasonList;
		// Picks the reason at position 1. Its text ends up in the payment row's memo.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		cancel.findViewById(R.id.yes_edit_button).performClick();
		// The result names the waiter who cancelled.
		assertEquals("1", shadowOf(cancel).getResultIntent().getStringExtra("userId"));
		answer(cancel, 37);

		waitFor(() -> session.isFinishing());
		// The cancel is stored as a VOID payment row, and the table is freed.
		assertEquals("VOID 1 2 Wrong order", StandIn.value(
				"SELECT CONCAT(paytype, ' ', usrid, ' ', memo) FROM table_payment WHERE ordnumid = ?", order));
		assertNull(StandIn.value("SELECT ordnumid FROM table_status WHERE tableid = ?", TABLE));
	}

	/**
	 * Logs waiter 2 in, opens the test's table from the table screen, orders the items, sends them
	 * all (the ordering screen then closes the session), and opens the table again: the ordering
	 * screen shows the sent lines. Answers the table's order.
	 */
	private String tableWithSentLines(String... items) throws Exception {
		login("2", "2222");
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		tables = Robolectric.buildActivity(SelectTableActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
		openTable();
		tapCategory("Appetizers");
		for (String item : items) {
			tapItem(item);
		}
		click(R.id.table_orders_manage_fire_all);
		confirm();
		// After sending all lines the ordering screen finishes on its own. The session then
		// finishes too, and the table screen gets result 22 as a real launch would give it.
		waitFor(() -> station.isFinishing());
		endStation();
		waitFor(() -> session.isFinishing());
		shadowOf(tables).receiveResult(sessionStart.intent, 22, null);
		String order = stationStart.intent.getStringExtra("currOrderId");
		// Each item becomes its own sent line, so the count equals the number of items, repeats
		// included.
		assertEquals(String.valueOf(items.length), value("SELECT COUNT(*) FROM table_nnnn WHERE ordnumid = ? AND sent = 1", order));

		// Reopening the table must pick up the same order, which the next assertion checks.
		openTable();
		assertEquals(order, stationStart.intent.getStringExtra("currOrderId"));
		return order;
	}

	/** Taps the table on the table screen and opens the session the table screen starts. */
	private void openTable() {
		// tableButton stays null until the floor flipper has drawn the test's floor.
		waitFor(() -> tableButton() != null);
		tableButton().performClick();
		sessionStart = waitStarted(tables, 21);
		openSession(sessionStart.intent);
	}

	/** Creates the session from the intent and the ordering screen it starts. */
	private void openSession(Intent intent) {
		session = Robolectric.buildActivity(StationActivity2.class, intent).setup().get();
		// The session starts the ordering screen at once, with request code 76.
		stationStart = waitStarted(session, 76);
		station = Robolectric.buildActivity(StationActivity.class, stationStart.intent).setup().get();
		// Lets the ordering screen's startup work run before the first tap.
		idle();
	}

	/** Hands the ordering screen's result to the session. */
	private void endStation() {
		// The result code and intent are whatever the ordering screen set. The session decides
		// from them what to do next.
		shadowOf(session).receiveResult(stationStart.intent, shadowOf(station).getResultCode(),
				shadowOf(station).getResultIntent());
		idle();
	}

	/** Taps the session's button and creates the screen it starts with this request code. */
	private Activity open(int button, int requestCode) {
		session.findViewById(button).performClick();
		ShadowActivity.IntentForResult next = started(session, requestCode);
		// Saved so answer can return the result against this same start.
		lastStart = next;
		return Screens.start(next.intent);
	}

	/**
	 * Null until open runs, so answer before any open fails.
	 */
	private ShadowActivity.IntentForResult lastStart;

	/** Hands the screen's result back to the session. */
	private void answer(Activity screen, int requestCode) {
		// Fails if the screen being answered was not the one open last started.
		assertEquals(requestCode, lastStart.requestCode);
		shadowOf(session).receiveResult(lastStart.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		idle();
	}

	private Activity login(String user, String password) {
		launcher = launchConnected();
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		// Rows queued by localMenu reach the local menu database only here, after the launcher has
		// connected.
		for (String sql : localSql) {
			menu.getWritableDatabase().execSQL(sql);
		}
		menu.close();
		changeWaiter(launcher, user, password);
		return launcher;
	}

	private void changeWaiter(Activity main, String user, String password) {
		Screens.login(main, user, password);
		Button waiter = (Button) main.findViewById(R.id.change_waiter_button);
		// The waiter button's text holds ": <id>(" once the login took effect, e.g. ": 2(" for
		// waiter 2.
		waitFor(() -> waiter.getText().toString().contains(": " + user + "("));
	}

	/** The test's table on the table screen, once its floor is shown. */
	private Button tableButton() {
		Map<String, Button> found = new HashMap<String, Button>();
		collect(tables.floorFlipper, found);
		// Null while the test's floor is not shown.
		return found.get(TABLE);
	}

	private static void choose(ChangeTableActivity screen, String table) {
		ListView list = screen.tableList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches adapter items by table name. If none matches, the loop falls through to the
			// AssertionError.
			if (table.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no table " + table);
	}

	private void tapCategory(String name) {
		sleep(510);
		findButton((ViewGroup) station.findViewById(R.id.submenuFlipper), name).performClick();
		idle();
	}

	/** Taps the menu button of the item; taps closer than half a second apart count as one. */
	private void tapItem(String name) {
		sleep(510);
		tapMenuItem((AbsListView) station.findViewById(R.id.menu_box), name);
	}

	private void click(int id) {
		station.findViewById(id).performClick();
		idle();
	}

	private static void confirm() {
		waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static AlertDialog waitForDialog() {
		// The latest dialog may still be an earlier one or not yet shown, so both conditions are
		// checked.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Filled by localMenu in setUp and read by each login.
	 */
	private final List<String> localSql = new ArrayList<String>();

	/** A change to the local menu, made once the launcher has downloaded it. */
	private void localMenu(String sql) {
		localSql.add(sql);
	}
}

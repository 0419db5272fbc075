/*
 * Tests three rules of the table session directly on activity and task objects. KitchenPrinter's
 * client is replaced by a TcpClient subclass that records each call's arguments and answers
 * according to the SQL text in args[1]. The order-id query returns 5001 and the card authorization
 * returns authReply, so each test sets the reply before it drives PayTask. Activities are built by
 * Robolectric and their fields set by hand rather than through the screens, and waitFor idles the
 * main looper until a condition holds.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.tcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the table session's jobs rest on, without the stand-in: the card authorization's reply as
 * PayTask reads it (the replies are made here, the server answering through a TcpClient that
 * records the calls), and the numbering of split bills from the local counter.
 */
@RunWith(RobolectricTestRunner.class)
public class TableSessionRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Arguments of every service call in order; call() searches them from the end.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * Body of the next card authorization reply, set by the test before each processPayment.
	 */
	private String authReply;

	@Before
	public void setUp() {
		// Settings are loaded and the OrderService instance is created before any activity or task
		// reads them.
		AppSettings.loadSettings(app);
		OrderService.getInstance(app);
		KitchenPrinter.setClient(new TcpClient("127.0.0.1", 9) {
			@Override
			public String callService(String function, Object[] args) {
				calls.add(args);
				// args[1] holds the SQL, so the reply is chosen by the procedure name it contains;
				// any other call gets an empty rows element.
				String sql = (String) args[1];
				if (sql.contains("s_getrealorderid")) {
					return "<rows><row><col name=\"ordnumid\">5001</col></row></rows>";
				} else if (sql.contains("s_cardauth")) {
					// Carriage returns are written as the character reference &#13; because XML
					// parsing turns a literal CR LF into LF, and this keeps the reply's CR LF
					// separators intact.
					return "<rows><row><col name=\"response\">" + authReply.replace("\r", "&#13;") + "</col></row></rows>";
				}
				return "<rows/>";
			}
		});
	}

	@After
	public void tearDown() {
		// The split test turns this static flag off; restoring it keeps later tests on the
		// default.
		AppSettings.giveBillAfterFired = true;
	}

	@Test
	public void theAuthorizationReplyIsReadIntoTheCardPaymentOrItsErrorIsShown() {
		// A full approved reply, in which an empty TRANERROR counts as success.
		authReply = "RECORD_NUM=42\r\nTRAN_SEQ=7\r\nTRANCARD=4111********1111\r\nTRANEXP=2712\r\nTRANNAME=AMY LEE\r\n"
				+ "TRANTYPE=SALE\r\nTRANAMT=9.45\r\nTRANFL3=M123\r\nTRANAPPL=OK1234\r\nTRANREF=R99\r\nTRANERROR=\r\n";
		StationActivity2 approved = swiped();
		PayTask task = new PayTask(approved);
		// An empty string means approved; the request carried the masked card, AUTH, the amount
		// and a CR LF block opening with TRANORD=5001, the id the order-id query returned.
		assertEquals("", task.processPayment());
		Object[] request = call("s_cardauth");
		assertEquals(Arrays.asList("4111********1111", "AUTH", 9.45, "TRANORD=5001\r\nTRANCARD=4111********1111\r\n"
				+ "TRANEXP=2712\r\nTRANNAME=AMY LEE\r\nCVV=\r\nTRANFULL=4111111111111111=2712"),
				Arrays.asList(request).subList(2, 6));
		// After approval the session's order id moves from T7 to the server's 5001, and T7 is kept
		// as the original.
		assertEquals("T7", approved.originalOrderId);
		assertEquals("5001", approved.currentOrderId);
		assertEquals("42 7 4111********1111 2712 AMY LEE SALE", approved.receiptNo + " " + approved.transactionSeq + " "
				+ approved.approvedCardNumber + " " + approved.approvedExpiry + " " + approved.approvedHolder + " "
				+ approved.transactionType);
		assertEquals(9.45, approved.approvedAmount, 0.001);
		// RECORD_NUM 42 becomes both receiptNo and the card transaction's troutd; TRANFL3,
		// TRANAPPL and TRANREF fill the merchant number, approval and reference.
		assertEquals("4111********1111 AMY LEE 42 M123 OK1234 R99", approved.cardTransaction.getCardNumber() + " "
				+ approved.cardTransaction.getCardholderName() + " " + approved.cardTransaction.getTroutd() + " "
				+ approved.cardTransaction.getMerchantNumber() + " " + approved.cardTransaction.getApproval() + " "
				+ approved.cardTransaction.getReferenceNumber());
		assertTrue(approved.printRequested && approved.billClosed);
		// Finishing without an error pays the bill through s_paybill for 5001 on the table for
		// 9.45, then closes the session with result code 22.
		task.onPaymentFinished("");
		waitFor(() -> approved.isFinishing());
		assertEquals(Arrays.asList("5001", "T7-TABLE", "CHARGE", 9.45, 0.0), Arrays.asList(call("s_paybill")).subList(2, 7));
		assertEquals(22, shadowOf(approved).getResultCode());

		// TRANERROR now holds a message, which processPayment reports as "error" and keeps in
		// paymentError for the toast.
		authReply = "TRANTYPE=AUTH\r\nTRANCARD=4111********1111\r\nTRANAMT=9.45\r\nTRANERROR=CARD EXPIRED\r\n";
		StationActivity2 declined = swiped();
		task = new PayTask(declined);
		assertEquals("error", task.processPayment());
		assertEquals("CARD EXPIRED", declined.paymentError);
		task.onPaymentFinished("error");
		assertEquals("CARD EXPIRED", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertFalse(declined.paid);

		// the card swiped again is sent alone; a reply with no error field (as when the request
		// fails) shows the network error
		authReply = "";
		// An empty reply has no TRANERROR at all, and that case gives the network-error text
		// instead of a card message.
		assertEquals("error", new PayTask(declined).processPayment());
		assertEquals("TRANORD=5001\r\nTRANCARD=4111********1111\r\nTRANEXP=2712\r\nTRANNAME=AMY LEE\r\nCVV=\r\n"
				+ "TRANFULL=4111111111111111=2712", call("s_cardauth")[5]);
		assertEquals(app.getString(R.string.msg_network_err_please_try_again), declined.paymentError);
	}

	@Test
	public void splitBillsAreNumberedFromTheLocalCounterWhenBillsAreNotGivenBySending() {
		// With bills not numbered by sending, the counter set to 1041 supplies the next ids, so
		// the two split bills become 1042 and 1043 and the counter ends at 1043.
		AppSettings.giveBillAfterFired = false;
		AppSettings.setLastOrderId(app, 1041);
		List<Order> lines = new ArrayList<Order>();
		for (String name : new String[] { "Spring Roll", "Lo Mein", "Coke" }) {
			Order line = new Order();
			line.setName(name);
			line.setAltName(name);
			line.setQty(1);
			line.setPrice(2);
			line.setAmount(2);
			lines.add(line);
		}
		// Three lines of 2 each, saved for floor 9 and table T1, which the split screen loads for
		// two guests.
		OrderService.saveOrders("9", "T1", lines);
		Intent intent = new Intent(app, SplitBillActivity.class);
		intent.putExtra("floorNum", "9");
		intent.putExtra("tableNo", "T1");
		intent.putExtra("mGuestNum", "2");
		SplitBillActivity split = Robolectric.buildActivity(SplitBillActivity.class, intent).setup().get();
		// the second bill, still empty, takes no height
		assertEquals(0, ((LinearLayout) split.findViewById(R.id.split_bill_new_orders_layout)).getChildAt(0)
				.findViewById(R.id.split_bill_new_bill_listview).getLayoutParams().height);
		// Coke is marked and the second bill's number button moves it there, leaving the other two
		// lines on the first bill.
		lines.get(2).setMarked(true);
		((Button) ((LinearLayout) split.findViewById(R.id.split_bill_numbers_layout)).getChildAt(1)).performClick();

		assertTrue(new SplitBillSaveTask(split).runSave());
		assertEquals(Arrays.asList("1042", "1043"), split.splitLabels);
		assertEquals(1043, AppSettings.getLastOrderId(app));
		DoBusinessDbHelper store = new DoBusinessDbHelper(app);
		assertEquals(2, store.getOrders("1042").size());
		assertEquals("Coke", ((Order) store.getOrders("1043").get(0)).getName());
		assertEquals("T1", store.getBill("1043").getTableNo());
		store.close();
		// The screen stays on the first bill, 1042, with its two lines.
		assertEquals("1042", split.currentOrderId);
		assertEquals(2, split.orders.size());
	}

	/**
	 * A line taken down to nothing puts the change back on the local menu's stock; an "R" type item's
	 * stock is put back after it is taken off, so it stays; each line is marked as counted.
	 */
	@Test
	public void syncedLinesTakenOffChangeTheLocalStockExceptAnRTypesAndAreMarked() {
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		// Two menu rows with stock 10: S1 of type A and S2 of type R.
		menu.getWritableDatabase().execSQL("INSERT INTO menux (selfcode, menutype, qty) VALUES ('S1', 'A', 10), ('S2', 'R', 10)");
		// Built but not created, so no lifecycle runs and the fields below are set by hand.
		StationActivity2 session = Robolectric.buildActivity(StationActivity2.class).get();
		session.paymentDao = new DoBusinessDbHelper(app);
		session.currentOrderId = "1001";
		List<CuiPrintJob> jobs = new ArrayList<CuiPrintJob>();
		for (String[] item : new String[][] { { "S1", "A", "1" }, { "S2", "R", "2" } }) {
			Menux menux = new Menux();
			menux.setSelfCode(item[0]);
			menux.setMenuType(item[1]);
			CuiPrintJob job = new CuiPrintJob();
			job.order = Order.fromMenux(menux);
			// Quantity 0 against oldQty 2 means each line was taken down by 2, and amountChanged
			// marks it for the sync.
			job.order.setQty(0);
			job.order.setLineId(item[2]);
			job.order.setBillNo("1001");
			// Set by reflection so that each line counts as active during the sync.
			ReflectionHelpers.setField(job.order, "active", true);
			job.oldQty = 2;
			job.amountChanged = true;
			jobs.add(job);
		}

		// Both jobs come back; S1 gets its 2 back (10 to 12), while S2, an R type, ends at the 10
		// it started with.
		assertEquals(2, new SyncOrderItemsTask(session).syncOrderItems(jobs).size());
		assertEquals("12.0 10.0", stock(menu, "S1") + " " + stock(menu, "S2"));
		// Each line of bill 1001 as lineid:qty:stockmark, joined by commas; both show qty 0 and
		// stockmark 1.
		Cursor marks = session.paymentDao.getReadableDatabase().rawQuery(
				"SELECT GROUP_CONCAT(lineid || ':' || qty || ':' || stockmark) FROM line WHERE billno = '1001'", null);
		marks.moveToFirst();
		assertEquals("1:0.0:1,2:0.0:1", marks.getString(0));
		marks.close();
	}

	private static double stock(MenuxOpenHelper menu, String selfcode) {
		Cursor cursor = menu.getReadableDatabase().rawQuery("SELECT qty FROM menux WHERE selfcode = ?", new String[] { selfcode });
		// Assumes a row exists for the selfcode, since the result of moveToFirst is not checked.
		cursor.moveToFirst();
		double qty = cursor.getDouble(0);
		cursor.close();
		return qty;
	}

	/** A session on table T7-TABLE whose order T7 is paid by a swiped card of 9.45. */
	private StationActivity2 swiped() {
		Intent intent = new Intent(app, StationActivity2.class);
		intent.putExtra("floorId", "7");
		intent.putExtra("tabid", "T7-TABLE");
		// Only onCreate runs; the session then starts the ordering screen for a result, and
		// waitFor awaits that before the order and card fields are overwritten.
		StationActivity2 session = Robolectric.buildActivity(StationActivity2.class, intent).create().get();
		// the session first opens the ordering screen on the table's order
		waitFor(() -> shadowOf(session).peekNextStartedActivityForResult() != null);
		session.currentOrderId = "T7";
		session.totalDue = 9.45;
		session.cardMaskedPan = "4111********1111";
		session.cardExpiry = "2712";
		session.cardHolder = "AMY LEE";
		session.cardTrack = "4111111111111111=2712";
		return session;
	}

	/** The values of the last call of the procedure. */
	private Object[] call(String procedure) {
		// Walks from the newest call, so a procedure called more than once returns its latest
		// arguments.
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (((String) calls.get(i)[1]).contains(procedure)) {
				return calls.get(i);
			}
		}
		// Fails the test when the procedure was never called.
		throw new AssertionError("not called: " + procedure);
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) {
		// Ten-second limit, checked before each idle, so a condition that never holds fails as
		// timed out.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the main looper 100 ms per check so posted and delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}

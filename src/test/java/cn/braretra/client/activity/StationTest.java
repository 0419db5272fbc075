/*
 * Robolectric tests that drive the ordering screen the way a waiter would: tapping categories and
 * items, editing and deleting lines, searching, setting guest counts, sending to the kitchen and
 * printing. Each test sets up menu rows, opens a table through the inherited helpers, and acts on
 * the screen activity `station`. It then checks the visible rows, toasts and popups, and queries
 * the back-office tables through `StandIn.value` or `value`. Results that another activity would
 * return are handed back by hand with `receiveResult`. Work the screen does in the background is
 * awaited with `waitFor` or `idle`.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.prefs;
import static cn.braretra.client.activity.Screens.value;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backoffice.StandIn;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The ordering screen's jobs as a waiter runs them against the back-office stand-in, on a table
 * opened as OrderingScreenCase opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTest extends OrderingScreenCase {
	/**
	 * The floor and table given to the base class; later assertions query `table_status` and the
	 * kitchen tables with the same values, so both uses must stay in step.
	 */
	private static final String FLOOR = "7";
	private static final String TABLE = "ST7-1";

	/**
	 * Hands the fixed floor and table to `OrderingScreenCase`, which opens that table for every
	 * test.
	 */
	public StationTest() {
		super(FLOOR, TABLE);
	}

	/**
	 * Covers adding items from two menu types and checks the third row and the summary line.
	 */
	@Test
	public void ordersFromCategoriesAndMenuTypesAndShowsLinesAndTotal() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		tapMenuType("Mains");
		// Switching to the "Mains" menu type turns the submenu flipper to its second child, index
		// 1.
		assertEquals(1, ((android.widget.ViewFlipper) station.findViewById(R.id.submenuFlipper)).getDisplayedChild());
		tapCategory("Beef");
		tapItem("Beef & Broccoli");

		assertEquals(3, lines().size());
		assertEquals("Beef & Broccoli", rowText(2, R.id.order_item_name));
		assertEquals("1", rowText(2, R.id.order_item_qty));
		assertEquals("13.95", rowText(2, R.id.order_item_amount));
		// The summary is rebuilt from the three item prices, 3.50 + 5.95 + 13.95 = 23.40. The tax
		// is subtotal × rate × 0.01, so a rate of "8" gives 1.872. The format arguments go in the
		// order total, subtotal, tax.
		double subtotal = 3.50 + 5.95 + 13.95;
		double tax = subtotal * Double.parseDouble(AppSettings.companyInfo.getTaxRate()) * 0.01;
		assertEquals(app.getString(R.string.table_order_summary, subtotal + tax, subtotal, tax),
				((TextView) station.findViewById(R.id.label_table_order_summary)).getText().toString());
	}

	/**
	 * Leaving through the OK button returns result code 77 with an empty command. When that result
	 * goes to the session, the table lock is cleared, the order is kept, and no kitchen ticket is
	 * written.
	 */
	@Test
	public void leavingHandsTheTableBackFreedWithItsOrdersKept() throws Exception {
		openTable();
		String order = stationStart.intent.getStringExtra("currOrderId");
		// The order id the station was started with must already be recorded against the table
		// before any item is added.
		assertEquals(order, StandIn.value("SELECT ordnumid FROM table_status WHERE tableid = ?", TABLE));
		tapCategory("Appetizers");
		tapItem("Spring Roll");

		click(R.id.mok);
		Intent result = shadowOf(station).getResultIntent();
		assertEquals(77, shadowOf(station).getResultCode());
		assertEquals(TABLE, result.getStringExtra("tabid"));
		assertEquals(FLOOR, result.getStringExtra("floorId"));
		assertEquals(order, result.getStringExtra("currOrderId"));
		assertEquals("", result.getStringExtra("command"));
		endSession();
		assertNull(StandIn.value("SELECT LockMark FROM table_status WHERE tableid = ?", TABLE));
		assertEquals(1, OrderService.loadOrders(FLOOR, TABLE).size());
		assertEquals("0", StandIn.value("SELECT COUNT(*) FROM table_kitchenticket WHERE tableid = ?", TABLE));
	}

	/**
	 * Setting M001's stock to zero makes the Spring Roll tap show the out-of-stock toast, and no
	 * row is added.
	 */
	@Test
	public void anItemOutOfStockIsRefused() {
		localMenu("UPDATE menux SET qty = 0 WHERE menuguid = 'M001'");
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		assertEquals(app.getString(R.string.the_menux_out_of_stock), lastToast());
		assertEquals(0, lines().size());
	}

	/**
	 * Seven taps produce only six rows: the seventh is refused with the trial-version toast.
	 */
	@Test
	public void theTrialRefusesASeventhLine() {
		openTable();
		tapCategory("Appetizers");
		for (int i = 0; i < 7; i++) {
			tapItem("Spring Roll");
		}
		assertEquals(6, lines().size());
		assertEquals(app.getString(R.string.msg_trial_version_only_support_n_order), lastToast());
	}

	/**
	 * A "/"-prefixed item tapped after a line merges into that line: the name is joined, the
	 * amount becomes 10.50, and the tax set by the earlier edit stays the same.
	 */
	@Test
	public void aSideDishJoinsThePreviousLine() {
		localItem("X01", "D", 0, 1, "/Extra Egg", "/加蛋", "", "", 0, 1.00);
		openTable();
		tapCategory("Noodles");
		tapItem("Lo Mein");
		// Opening the editor and confirming it unchanged gives the line a tax value to compare
		// against later.
		rowView(0, R.id.order_item_qty).performClick();
		// Request code 1 is the one the quantity cell uses to start EditOrderActivity; result code
		// 2 is what that editor's yes button returns.
		ShadowActivity.IntentForResult edit = started(1);
		Activity editor = Robolectric.buildActivity(EditOrderActivity.class, edit.intent).setup().get();
		editor.findViewById(R.id.yes_edit_button).performClick();
		shadowOf(station).receiveResult(edit.intent, 2, shadowOf(editor).getResultIntent());
		double tax = lines().get(0).getTax();
		assertTrue(tax > 0);
		tapItem("/Extra Egg");
		waitFor(() -> lines().size() == 1 && lines().get(0).getPrice() > 10);
		assertEquals("Lo Mein Extra Egg", lines().get(0).getName());
		assertEquals(10.50, lines().get(0).getAmount(), 0.001);
		assertEquals(tax, lines().get(0).getTax(), 0.001);
	}

	/**
	 * An item whose name carries "gp c011" switches the menu grid to a page listing "No Onion".
	 * Picking it attaches one modifier to the existing line instead of adding a row.
	 */
	@Test
	public void aJumpRuleOpensTheModifierPageAndAModifierJoinsTheLine() {
		localItem("X02", "D", 0, 1, "Fried Rice,,,gp c011", "炒饭", "", "1", 0, 8.00);
		localMenu("UPDATE menux SET qty = 10 WHERE menuguid = 'C001'");
		openTable();
		tapCategory("Noodles");
		tapItem("Fried Rice,,,gp c011");
		assertTrue(menuNames().contains("No Onion"));
		tapItem("No Onion");
		waitFor(() -> lines().get(0).getModifiers().size() == 1);
		assertEquals(1, lines().size());
		assertEquals("No Onion", rowText(0, R.id.order_item_modifiers));
	}

	/**
	 * "gp:2" opens a page of two entries built from the `page1` insert, whose parameters are guid,
	 * boxid, English, Chinese, price and kitdes. "Done" closes the page without adding anything.
	 * Picking "Side Salad" adds a line, so the second combo brings the count from 1 to 3.
	 */
	@Test
	public void aPageRuleOpensItsPageUntilAPickOrDone() {
		localItem("X08", "D", 0, 1, "Combo,,,gp:2", "套餐", "", "1", 0, 12.00);
		String page1 = "INSERT INTO menux (menuguid, menutype, groupx, page, boxid, boxeng, boxchn, selfcode, location, qty, "
				+ "selectv, price, kitdes, pinyin, jianpin) VALUES (?, 'D', 0, 1, ?, ?, ?, '', '1', 50, 0, ?, ?, '', '')";
		localMenu(page1, "X09", 0, "Side Salad", "沙拉", 1.00, "Side Salad");
		localMenu(page1, "X10", 1, "Done,,,done", "完成", 0, "Done");
		openTable();
		tapCategory("Noodles");
		tapItem("Combo,,,gp:2");
		assertEquals("[Side Salad, Done,,,done]", menuNames().toString());
		tapItem("Done,,,done");
		assertTrue(menuNames().contains("Lo Mein"));
		assertEquals(1, lines().size());

		tapItem("Combo,,,gp:2");
		tapItem("Side Salad");
		assertTrue(menuNames().contains("Lo Mein"));
		assertEquals(3, lines().size());
	}

	/**
	 * The set "only 2" takes its first two children; the third tap, on "Tea -->", adds nothing.
	 * The parent and both children share one father guid.
	 */
	@Test
	public void aSetDinnerTakesOnlyItsLimitOfChildren() {
		localItem("X03", "D", 0, 1, "Family Set,,,set din only 2", "全家餐", "FS", "1", 0, 30.00);
		localItem("X04", "D", 0, 2, "Soup -->", "汤", "FS,1", "1", 2, 0);
		localItem("X05", "D", 0, 3, "Rice -->", "饭", "FS,2", "1", 2, 0);
		localItem("X06", "D", 0, 4, "Tea -->", "茶", "FS,3", "1", 2, 0);
		openTable();
		tapCategory("Noodles");
		tapItem("Family Set,,,set din only 2");
		tapItem("Soup -->");
		tapItem("Rice -->");
		tapItem("Tea -->");
		assertEquals(3, lines().size());
		String father = lines().get(0).getFatherGuid();
		assertEquals(father, lines().get(1).getFatherGuid());
		assertEquals(father, lines().get(2).getFatherGuid());
	}

	/**
	 * A set with a page rule makes one parent line flagged 1 plus its child. Deleting the parent
	 * through the row popup and confirming removes both.
	 */
	@Test
	public void aSetDinnerWithAPageRuleIsOneLineThatTakesItsChildrenWhenDeleted() {
		localItem("X11", "D", 0, 1, "Party Set,,,set din gp 2", "聚餐", "PS", "1", 0, 40.00);
		localMenu("INSERT INTO menux (menuguid, menutype, groupx, page, boxid, boxeng, boxchn, selfcode, location, qty, selectv, "
				+ "price, kitdes, pinyin, jianpin) VALUES ('X12', 'D', 0, 1, 0, 'Salad -->', '沙拉', 'PS,1', '1', 50, 2, 0, '', '', '')");
		openTable();
		tapCategory("Noodles");
		tapItem("Party Set,,,set din gp 2");
		tapItem("Salad -->");
		assertEquals(2, lines().size());
		assertEquals(1, lines().get(0).getSetDinnerFlag());
		assertEquals(lines().get(0).getFatherGuid(), lines().get(1).getFatherGuid());
		rowView(0, R.id.order_item_name).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.order_action_delete).performClick();
		confirm();
		waitFor(() -> lines().isEmpty());
	}

	/**
	 * After the line that opened the modifier page is deleted, a modifier tapped from that page is
	 * ignored and the list stays empty.
	 */
	@Test
	public void aModifierPickedAfterItsLineWasRemovedIsLeftOut() {
		localItem("X02", "D", 0, 1, "Fried Rice,,,gp c011", "炒饭", "", "1", 0, 8.00);
		localMenu("UPDATE menux SET qty = 10 WHERE menuguid = 'C001'");
		openTable();
		tapCategory("Noodles");
		tapItem("Fried Rice,,,gp c011");
		rowView(0, R.id.order_item_name).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.order_action_delete).performClick();
		confirm();
		waitFor(() -> lines().isEmpty());
		tapItem("No Onion");
		assertEquals(0, lines().size());
	}

	/**
	 * A long press on row 0, passed a null view, turns the flipper back to the Appetizers menu
	 * type and shows Spring Roll again. `idle` runs the work the press posts.
	 */
	@Test
	public void holdingALineShowsItsCategoryAgain() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapMenuType("Mains");
		tapCategory("Beef");
		station.orderListView.getOnItemLongClickListener().onItemLongClick(station.orderListView, null, 0, 0);
		idle();
		assertEquals(0, ((ViewFlipper) station.findViewById(R.id.submenuFlipper)).getDisplayedChild());
		assertTrue(menuNames().contains("Spring Roll"));
	}

	/**
	 * A press held still at one point, from time 0 to time 21 with 20 moves, turns the flipper
	 * once, from child 0 to child 1.
	 */
	@Test
	public void holdingTheCategoriesTurnsToTheNextMenuTypeOnce() {
		openTable();
		ViewFlipper flipper = (ViewFlipper) station.findViewById(R.id.submenuFlipper);
		View.OnTouchListener hold = shadowOf(flipper).getOnTouchListener();
		hold.onTouch(flipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 20; i++) {
			hold.onTouch(flipper, MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, 10, 0));
		}
		hold.onTouch(flipper, MotionEvent.obtain(0, 21, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(1, flipper.getDisplayedChild());
	}

	/**
	 * The tax rate is blanked after the table opens, so the next total is 3.50 with 0.0 tax
	 * instead of failing on an empty number.
	 */
	@Test
	public void aBlankTaxRateCountsAsNoTax() {
		openTable();
		AppSettings.companyInfo.setTaxRate("");
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		assertEquals(app.getString(R.string.table_order_summary, 3.50, 3.50, 0.0),
				((TextView) station.findViewById(R.id.label_table_order_summary)).getText().toString());
	}

	/**
	 * A numeric keyword is applied as it is typed and closes the search popup with no button
	 * press, leaving one match.
	 */
	@Test
	public void searchByJianpinAndAdd() {
		// The screen searches the jianpin column with number codes; letters go to the pinyin.
		localMenu("UPDATE menux SET jianpin = '1002' WHERE menuguid = 'M002'");
		openTable();
		click(R.id.btn_menux_search);
		PopupWindow search = shadowOf(app).getLatestPopupWindow();
		((EditText) search.getContentView().findViewById(R.id.input_search_keyword)).setText("1002");
		assertFalse(search.isShowing());
		assertEquals(1, menuNames().size());
		tapItem("Fried Dumplings");
		assertEquals("Fried Dumplings", lines().get(0).getName());
	}

	/**
	 * A letter keyword keeps the popup open until the OK button is pressed. The five listed names
	 * are the matches for "an", in grid order.
	 */
	@Test
	public void searchByPinyinWithTheSearchButton() {
		openTable();
		click(R.id.btn_menux_search);
		PopupWindow search = shadowOf(app).getLatestPopupWindow();
		((EditText) search.getContentView().findViewById(R.id.input_search_keyword)).setText("an");
		assertTrue(search.isShowing());
		search.getContentView().findViewById(R.id.btn_ok_search).performClick();
		assertFalse(search.isShowing());
		assertEquals("[Spring Roll, Wonton Soup, Beef & Broccoli, Lo Mein, Mango Pudding]", menuNames().toString());
		tapItem("Lo Mein");
		assertEquals("Lo Mein", lines().get(0).getName());
	}

	/**
	 * Price 4.00 × quantity 3 gives 12.00 on the row, and the new price is stored on the line.
	 */
	@Test
	public void editsALinesQuantityAndPrice() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		rowView(0, R.id.order_item_qty).performClick();
		ShadowActivity.IntentForResult edit = started(1);
		Activity editor = Robolectric.buildActivity(EditOrderActivity.class, edit.intent).setup().get();
		((EditText) editor.findViewById(R.id.input_order_price)).setText("4.00");
		((EditText) editor.findViewById(R.id.input_order_qty)).setText("3");
		editor.findViewById(R.id.yes_edit_button).performClick();
		// Result code 2 is the editor's confirm result; the station is fed the same code below.
		assertEquals(2, shadowOf(editor).getResultCode());
		shadowOf(station).receiveResult(edit.intent, 2, shadowOf(editor).getResultIntent());
		waitFor(() -> "3".equals(rowText(0, R.id.order_item_qty)));
		assertEquals("12.00", rowText(0, R.id.order_item_amount));
		assertEquals(4.00, lines().get(0).getPrice(), 0.001);
	}

	/**
	 * After a line is submitted, it has a line id and a server row with quantity "1.000". Editing
	 * the quantity to 2 rewrites that row as "2.000 7.00", which is 3.50 × 2.
	 */
	@Test
	public void aSubmittedLineIsRewrittenOnTheServerWhenEdited() throws Exception {
		openTable();
		String order = stationStart.intent.getStringExtra("currOrderId");
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		click(R.id.table_orders_manage_submit);
		confirm();
		waitFor(() -> lines().get(0).getLineId() != null);
		assertEquals("1.000", StandIn.value("SELECT qty FROM table_nnnn WHERE ordnumid = ? AND sent = 0", order));

		rowView(0, R.id.order_item_qty).performClick();
		ShadowActivity.IntentForResult edit = started(1);
		Activity editor = Robolectric.buildActivity(EditOrderActivity.class, edit.intent).setup().get();
		((EditText) editor.findViewById(R.id.input_order_qty)).setText("2");
		editor.findViewById(R.id.yes_edit_button).performClick();
		shadowOf(station).receiveResult(edit.intent, 2, shadowOf(editor).getResultIntent());
		waitFor(() -> "2.000 7.00".equals(value("SELECT CONCAT(qty, ' ', amount) FROM table_nnnn WHERE ordnumid = ?", order)));
		assertEquals("7.00", rowText(0, R.id.order_item_amount));
	}

	/**
	 * Deleting the first of two unsent lines through the row popup leaves only the second.
	 */
	@Test
	public void removesAnUnsentLineAfterConfirming() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		rowView(0, R.id.order_item_name).performClick();
		PopupWindow actions = shadowOf(app).getLatestPopupWindow();
		actions.getContentView().findViewById(R.id.order_action_delete).performClick();
		confirm();
		waitFor(() -> lines().size() == 1);
		assertEquals("Fried Dumplings", lines().get(0).getName());
	}

	/**
	 * With guest counts enabled and a TABLEFEE item present, entering 0 guests on an empty table
	 * records 1 on the server and adds the fee line. Changing the count to 4 through the advanced
	 * menu updates that same line's price to 4 and the server count to 4.
	 */
	@Test
	public void guestCountOfAnEmptyTableGoesToTheServerWithTheTableFee() throws Exception {
		prefs("set_customernums", true);
		localItem("X07", "H", 0, 0, "Table Fee", "台费", "TABLEFEE", "1", 0, 0);
		openTable();
		String order = stationStart.intent.getStringExtra("currOrderId");
		setGuestCount("0");
		waitFor(() -> lines().size() == 1);
		assertEquals("1", StandIn.value("SELECT CUSTOMERNUM FROM table_status WHERE ordnumid = ?", order));

		click(R.id.btn_advanced);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_edit_customer_num).performClick();
		setGuestCount("4");
		waitFor(() -> lines().get(0).getPrice() == 4);
		assertEquals(1, lines().size());
		assertEquals("Table Fee", lines().get(0).getName());
		assertEquals("4", StandIn.value("SELECT CUSTOMERNUM FROM table_status WHERE ordnumid = ?", order));
	}

	/**
	 * "Fire all" writes one SEND ticket listing both lines, marks the table SENT_ALL and fires
	 * both lines. The screen then finishes and the session gets its result.
	 */
	@Test
	public void sendsAllLinesToTheKitchenAndTheTableIsSentAll() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		click(R.id.table_orders_manage_fire_all);
		confirm();
		waitFor(() -> station.isFinishing());
		// Ticket text joins one "quantity x name" line per order line, each separated by a
		// newline.
		assertEquals("1.000 x Spring Roll\n1.000 x Fried Dumplings", tickets("SEND"));
		assertEquals("SENT_ALL", StandIn.value("SELECT tablestatus FROM table_status WHERE tableid = ?", TABLE));
		assertTrue(lines().get(0).isFired() && lines().get(1).isFired());
		endSession();
	}

	/**
	 * Only the ticked second row is fired: the ticket lists just that line, and the table becomes
	 * SENT_PART.
	 */
	@Test
	public void sendsOnlyTheSelectedLines() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		((CheckBox) rowView(1, R.id.order_item_check)).setChecked(true);
		click(R.id.table_orders_manage_fire);
		confirm();
		waitFor(() -> lines().get(1).isFired());
		assertFalse(lines().get(0).isFired());
		assertEquals("1.000 x Fried Dumplings", tickets("SEND"));
		assertEquals("SENT_PART", StandIn.value("SELECT tablestatus FROM table_status WHERE tableid = ?", TABLE));
	}

	/**
	 * A category inserted under group 14 appears under the `fire_0` title. Tapping it returns the
	 * command "fire"; once the session handles that, the line is fired and the table unlocked.
	 */
	@Test
	public void theFireButtonHandsTheTableBackToBeSent() throws Exception {
		localMenu("INSERT INTO catx (menutype, groupx, titleng, titlech) VALUES ('A', '14', 'Fire', '/fun_fire')");
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapCategory(app.getString(R.string.fire_0));
		assertEquals("fire", shadowOf(station).getResultIntent().getStringExtra("command"));
		endSession();
		assertEquals("1.000 x Spring Roll", tickets("SEND"));
		assertTrue(((Order) OrderService.loadOrders(FLOOR, TABLE).get(0)).isFired());
		assertNull(StandIn.value("SELECT LockMark FROM table_status WHERE tableid = ?", TABLE));
	}

	/**
	 * Printing a submitted order writes a CHECK ticket to the "default" location, sets the line
	 * status to "R" and finishes the screen.
	 */
	@Test
	public void printsTheOrderTicketOfTheTableAndClosesTheOrder() throws Exception {
		openTable();
		submitSpringRoll();
		click(R.id.table_orders_manage_print);
		confirm();
		waitFor(() -> station.isFinishing());
		assertEquals("1.000 x Spring Roll", tickets("CHECK"));
		assertEquals("default", value("SELECT location FROM table_kitchenticket WHERE tableid = ? AND kind = 'CHECK'", TABLE));
		assertEquals("R", lines().get(0).getStatus());
	}

	/**
	 * With two printers listed and selection turned on, printing starts the picker with request
	 * code 17. Choosing the second entry sets the selected printer to "2", and the CHECK ticket
	 * then goes to the "list:" location.
	 */
	@Test
	public void printsTheOrderTicketAfterAChoiceAmongTwoPrinters() throws Exception {
		prefs("printer_list", "12");
		prefs("select_printer", true);
		openTable();
		submitSpringRoll();
		click(R.id.table_orders_manage_print);
		confirm();
		ShadowActivity.IntentForResult choice = started(17);
		SelectPrinterActivity printers = Robolectric.buildActivity(SelectPrinterActivity.class, choice.intent).setup().get();
		ListView list = (ListView) printers.findViewById(R.id.select_printer_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Printer 2\n", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		assertEquals("2", AppSettings.selectedPrinter);
		shadowOf(station).receiveResult(choice.intent, shadowOf(printers).getResultCode(), shadowOf(printers).getResultIntent());
		waitFor(() -> station.isFinishing());
		assertEquals("1.000 x Spring Roll", tickets("CHECK"));
		assertEquals("list:", value("SELECT location FROM table_kitchenticket WHERE tableid = ? AND kind = 'CHECK'", TABLE));
	}

	/**
	 * For a takeaway, the picker result 18 is returned without a choice. The station then writes a
	 * SEND ticket and a CHECKIN ticket naming its tab code and order, and the tab's printer ip is
	 * set to the ip of printer "R".
	 */
	@Test
	public void aTakeAwaysTicketOnAChosenPrinterChecksInATabOnTheReceiptPrinter() throws Exception {
		prefs("printer_list", "12");
		prefs("select_printer", true);
		takeaway = true;
		openTable();
		String order = stationStart.intent.getStringExtra("currOrderId");
		submitSpringRoll();
		click(R.id.table_orders_manage_print);
		confirm();
		ShadowActivity.IntentForResult choice = started(17);
		shadowOf(station).receiveResult(choice.intent, 18, new Intent());
		waitFor(() -> station.isFinishing());
		assertEquals("1.000 x Spring Roll", tickets("SEND"));
		assertEquals("check-in " + station.tabCode + " order " + order, tickets("CHECKIN"));
		assertEquals(value("SELECT ip FROM table_printer WHERE number = 'R'"),
				value("SELECT printerip FROM table_tab WHERE tabcode = ?", station.tabCode));
	}

	/**
	 * Builds a separate adapter over three entries, a separator, "Tea" and "Soup-->", to check how
	 * buttons look when their views are reused.
	 */
	@Test
	public void aReusedMenuButtonShowsItsPriceAndADimmedOneStaysDimmedBesideOthers() {
		openTable();
		AbsListView grid = (AbsListView) station.findViewById(R.id.menu_box);
		MenuItemAdapter menu = new MenuItemAdapter(station, station,
				Arrays.asList(menuItem("", "/"), menuItem("Tea", "茶"), menuItem("Soup-->", "汤")));
		// a separator's button reused for an item shows the item's price
		View button = menu.getView(0, null, grid);
		menu.getView(1, button, grid);
		assertEquals(View.VISIBLE, button.findViewById(R.id.menu_price).getVisibility());
		// drawing another button leaves a dimmed one dimmed
		View dimmed = menu.getView(2, null, grid);
		menu.getView(1, null, grid);
		// The alpha is on the 0–255 Drawable scale; 100 must survive drawing another button.
		assertEquals(100, dimmed.getBackground().getAlpha());
	}

	/**
	 * Once `serverDown` has run, an UpdateOrderTask on the first line ends in the network-error
	 * toast.
	 */
	@Test
	public void aLineUpdateTheServerRefusesIsShown() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		serverDown();
		new UpdateOrderTask(station).execute(lines().get(0));
		waitFor(() -> app.getString(R.string.msg_network_err_please_try_again).equals(lastToast()));
	}

	/**
	 * Adds one Spring Roll and submits it. It waits for the server to give the line an id, because
	 * the print tests act only on submitted lines.
	 */
	private void submitSpringRoll() {
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		click(R.id.table_orders_manage_submit);
		confirm();
		waitFor(() -> lines().get(0).getLineId() != null);
	}

	/** Hands the ordering screen's result to the table session and waits for its answer. */
	private static Menux menuItem(String boxeng, String boxchn) {
		// Builds an in-memory menu entry with price 2.00 and stock 50, so none of the adapter's
		// test buttons are treated as out of stock.
		Menux item = new Menux();
		item.setBoxeng(boxeng);
		item.setBoxchn(boxchn);
		item.setPrice(2.00);
		item.setQty(50);
		return item;
	}

	/**
	 * Forwards the station's result code and intent to the table session, as if the station had
	 * closed. It then waits for the session to finish and expects its result code 22.
	 */
	private void endSession() {
		shadowOf(session).receiveResult(stationStart.intent, shadowOf(station).getResultCode(),
				shadowOf(station).getResultIntent());
		waitFor(() -> session.isFinishing());
		assertEquals(22, shadowOf(session).getResultCode());
	}

	/**
	 * Completes the guest-count dialog started with request code 9. It types the count, confirms,
	 * and passes the dialog's own result back to the station. `idle` then lets the station act on
	 * it.
	 */
	private void setGuestCount(String count) {
		ShadowActivity.IntentForResult ask = started(9);
		Activity guests = Robolectric.buildActivity(EditCustomerNumsActivity.class, ask.intent).setup().get();
		((EditText) guests.findViewById(R.id.input_customer_nums)).setText(count);
		guests.findViewById(R.id.yes_edit_button).performClick();
		shadowOf(station).receiveResult(ask.intent, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
		idle();
	}
}

package cn.braretra.client.activity;

import static cn.braretra.client.activity.Looping.idle;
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
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ordering screen's jobs as a waiter runs them against the back-office stand-in (MariaDB
 * prepared by stubs/server/start.sh --db-only): the launcher logs the waiter in and loads the menu,
 * a table of the test's own floor is locked as the table screen locks it, and the table session
 * (StationActivity2) is started with the extras the table screen sends; it opens the ordering
 * screen with the intent it builds.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTest {
	private static final String LAUNCHER = "cn.braretra.client.inventory.BrareTraClientActivity";
	private static final String FLOOR = "7";
	private static final String TABLE = "ST7-1";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;
	private Activity session;
	private ShadowActivity.IntentForResult stationStart;
	private boolean takeaway;
	private StationActivity station;

	@Before
	public void setUp() throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		java.lang.reflect.Field openType = Class.forName(LAUNCHER).getDeclaredField("openType");
		openType.setAccessible(true);
		openType.set(null, "newTable");
		cleanUp();
		StandIn.sql("INSERT INTO table_status (tableid, floorid, tabname) VALUES (?, ?, ?)", TABLE, FLOOR, TABLE);
		server = BackOfficeServer.start(0, BackOfficeServer.DEFAULT_JDBC_URL, BackOfficeServer.DEFAULT_USER,
				BackOfficeServer.DEFAULT_PASSWORD);
		prefs("pref_app_languages", "en");
		prefs("ip", "127.0.0.1");
		prefs("port", String.valueOf(server.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.close();
		}
		cleanUp();
	}

	private static void cleanUp() throws Exception {
		StandIn.sql("DELETE FROM table_kitchenticket WHERE tableid = ?", TABLE);
		StandIn.sql("DELETE FROM table_nnnn WHERE tableid = ?", TABLE);
		StandIn.sql("DELETE FROM table_status WHERE tableid = ?", TABLE);
		StandIn.sql("DELETE FROM table_tab WHERE tableid = ?", TABLE);
	}

	@Test
	public void ordersFromCategoriesAndMenuTypesAndShowsLinesAndTotal() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		tapMenuType("Mains");
		assertEquals(1, ((android.widget.ViewFlipper) station.findViewById(R.id.submenuFlipper)).getDisplayedChild());
		tapCategory("Beef");
		tapItem("Beef & Broccoli");

		assertEquals(3, lines().size());
		assertEquals("Beef & Broccoli", rowText(2, R.id.order_item_name));
		assertEquals("1", rowText(2, R.id.order_item_qty));
		assertEquals("13.95", rowText(2, R.id.order_item_amount));
		double subtotal = 3.50 + 5.95 + 13.95;
		double tax = subtotal * Double.parseDouble(AppSettings.companyInfo.getTaxRate()) * 0.01;
		assertEquals(app.getString(R.string.table_order_summary, subtotal + tax, subtotal, tax),
				((TextView) station.findViewById(R.id.label_table_order_summary)).getText().toString());
	}

	@Test
	public void leavingHandsTheTableBackFreedWithItsOrdersKept() throws Exception {
		openTable();
		String order = stationStart.intent.getStringExtra("currOrderId");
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

	@Test
	public void anItemOutOfStockIsRefused() {
		localMenu("UPDATE menux SET qty = 0 WHERE menuguid = 'M001'");
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		assertEquals(app.getString(R.string.the_menux_out_of_stock), lastToast());
		assertEquals(0, lines().size());
	}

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

	@Test
	public void aSideDishJoinsThePreviousLine() {
		localItem("X01", "D", 1, "/Extra Egg", "/加蛋", "", "", 0, 1.00);
		openTable();
		tapCategory("Noodles");
		tapItem("Lo Mein");
		tapItem("/Extra Egg");
		waitFor(() -> lines().size() == 1 && lines().get(0).getPrice() > 10);
		assertEquals("Lo Mein Extra Egg", lines().get(0).getName());
		assertEquals(10.50, lines().get(0).getAmount(), 0.001);
	}

	@Test
	public void aJumpRuleOpensTheModifierPageAndAModifierJoinsTheLine() {
		localItem("X02", "D", 1, "Fried Rice,,,gp c011", "炒饭", "", "12", 0, 8.00);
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

	@Test
	public void aPageRuleOpensItsPageUntilAPickOrDone() {
		localItem("X08", "D", 1, "Combo,,,gp:2", "套餐", "", "1", 0, 12.00);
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

	@Test
	public void aSetDinnerTakesOnlyItsLimitOfChildren() {
		localItem("X03", "D", 1, "Family Set,,,set din only 2", "全家餐", "FS", "1", 0, 30.00);
		localItem("X04", "D", 2, "Soup -->", "汤", "FS,1", "1", 2, 0);
		localItem("X05", "D", 3, "Rice -->", "饭", "FS,2", "1", 2, 0);
		localItem("X06", "D", 4, "Tea -->", "茶", "FS,3", "1", 2, 0);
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
		assertEquals(2, shadowOf(editor).getResultCode());
		shadowOf(station).receiveResult(edit.intent, 2, shadowOf(editor).getResultIntent());
		waitFor(() -> "3".equals(rowText(0, R.id.order_item_qty)));
		assertEquals("12.00", rowText(0, R.id.order_item_amount));
		assertEquals(4.00, lines().get(0).getPrice(), 0.001);
	}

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
		waitFor(() -> "2.000 7.00".equals(server("SELECT CONCAT(qty, ' ', amount) FROM table_nnnn WHERE ordnumid = ?", order)));
		assertEquals("7.00", rowText(0, R.id.order_item_amount));
	}

	@Test
	public void removesAnUnsentLineAfterConfirming() {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		rowView(0, R.id.order_item_name).performClick();
		PopupWindow actions = shadowOf(app).getLatestPopupWindow();
		actions.getContentView().findViewById(R.id.order_action_delete).performClick();
		idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lines().size() == 1);
		assertEquals("Fried Dumplings", lines().get(0).getName());
	}

	@Test
	public void guestCountOfAnEmptyTableGoesToTheServerWithTheTableFee() throws Exception {
		prefs("set_customernums", true);
		localItem("X07", "H", 0, "Table Fee", "台费", "TABLEFEE", "1", 0, 0);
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

	@Test
	public void sendsAllLinesToTheKitchenAndTheTableIsSentAll() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		click(R.id.table_orders_manage_fire_all);
		confirm();
		waitFor(() -> station.isFinishing());
		assertEquals("1.000 x Spring Roll\n1.000 x Fried Dumplings", tickets("SEND"));
		assertEquals("SENT_ALL", StandIn.value("SELECT tablestatus FROM table_status WHERE tableid = ?", TABLE));
		assertTrue(lines().get(0).isFired() && lines().get(1).isFired());
		endSession();
	}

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

	@Test
	public void printsTheOrderTicketOfTheTableAndClosesTheOrder() throws Exception {
		openTable();
		submitSpringRoll();
		click(R.id.table_orders_manage_print);
		confirm();
		waitFor(() -> station.isFinishing());
		assertEquals("1.000 x Spring Roll", tickets("CHECK"));
		assertEquals("default", server("SELECT location FROM table_kitchenticket WHERE tableid = ? AND kind = 'CHECK'", TABLE));
		assertEquals("R", lines().get(0).getStatus());
	}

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
		assertEquals("list:", server("SELECT location FROM table_kitchenticket WHERE tableid = ? AND kind = 'CHECK'", TABLE));
	}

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
		assertEquals(server("SELECT ip FROM table_printer WHERE number = 'R'"),
				server("SELECT printerip FROM table_tab WHERE tabcode = ?", station.tabCode));
	}

	private void submitSpringRoll() {
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		click(R.id.table_orders_manage_submit);
		confirm();
		waitFor(() -> lines().get(0).getLineId() != null);
	}

	/** Logs the waiter in at the launcher, locks the table and opens it as the table screen does. */
	private void openTable() {
		Activity main = launch();
		waitFor(() -> main.getTitle().toString().endsWith("Golden Dragon Restaurant"));
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		for (int i = 0; i < localSql.size(); i++) {
			menu.getWritableDatabase().execSQL(localSql.get(i), localValues.get(i));
		}
		menu.close();
		main.findViewById(R.id.change_waiter_button).performClick();
		idle();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.input_userid) != null);
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) login.findViewById(R.id.input_userid)).setText("2");
		((TextView) login.findViewById(R.id.input_password)).setText("2222");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Button waiter = (Button) main.findViewById(R.id.change_waiter_button);
		waitFor(() -> waiter.getText().toString().startsWith("Change waiter: "));
		try {
			TableDao.beginLockTable(FLOOR, TABLE);
			assertTrue(StandIn.value("SELECT LockMark FROM table_status WHERE tableid = ?", TABLE) != null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}

		Intent intent = new Intent(app, StationActivity2.class);
		intent.putExtra("floorId", FLOOR);
		intent.putExtra("tabid", TABLE);
		intent.putExtra("takeaway", takeaway);
		session = Robolectric.buildActivity(StationActivity2.class, intent).setup().get();
		stationStart = null;
		waitFor(() -> {
			ShadowActivity.IntentForResult next = shadowOf(session).getNextStartedActivityForResult();
			if (next != null && next.requestCode != -1) {
				stationStart = next;
			}
			return stationStart != null;
		});
		assertEquals(StationActivity.class.getName(), stationStart.intent.getComponent().getClassName());
		station = Robolectric.buildActivity(StationActivity.class, stationStart.intent).setup().get();
		idle();
	}

	/** The screen the ordering screen started last with this request code. */
	private ShadowActivity.IntentForResult started(int requestCode) {
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(station).getNextStartedActivityForResult();
			assertTrue("not started: " + requestCode, next != null);
		} while (next.requestCode != requestCode);
		return next;
	}

	/** Hands the ordering screen's result to the table session and waits for its answer. */
	private void endSession() {
		shadowOf(session).receiveResult(stationStart.intent, shadowOf(station).getResultCode(),
				shadowOf(station).getResultIntent());
		waitFor(() -> session.isFinishing());
		assertEquals(22, shadowOf(session).getResultCode());
	}

	private void setGuestCount(String count) {
		ShadowActivity.IntentForResult ask = started(9);
		Activity guests = Robolectric.buildActivity(EditCustomerNumsActivity.class, ask.intent).setup().get();
		((EditText) guests.findViewById(R.id.input_customer_nums)).setText(count);
		guests.findViewById(R.id.yes_edit_button).performClick();
		shadowOf(station).receiveResult(ask.intent, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
		idle();
	}

	private static String server(String sql, Object... values) {
		try {
			return StandIn.value(sql, values);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String tickets(String kind) throws Exception {
		return StandIn.value("SELECT GROUP_CONCAT(content ORDER BY autoid SEPARATOR '\\n') FROM table_kitchenticket "
				+ "WHERE tableid = ? AND kind = ?", TABLE, kind);
	}

	private void confirm() {
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void tapCategory(String name) {
		Button button = findButton((ViewGroup) station.findViewById(R.id.submenuFlipper), name);
		button.performClick();
		idle();
	}

	private void tapMenuType(String name) {
		findButton((ViewGroup) station.findViewById(R.id.client_station_menutype_layout), name).performClick();
		idle();
	}

	private static Button findButton(ViewGroup group, String text) {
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

	/** Taps the menu button of the item; taps closer than half a second apart count as one. */
	private void tapItem(String name) {
		sleep(510);
		AbsListView grid = (AbsListView) station.findViewById(R.id.menu_box);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((Menux) adapter.getItem(i)).getBoxeng())) {
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu button " + name + " in " + menuNames());
	}

	private List<String> menuNames() {
		ListAdapter adapter = ((AbsListView) station.findViewById(R.id.menu_box)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (!"XNEXTX".equals(((Menux) adapter.getItem(i)).getBoxchn())) {
				names.add(((Menux) adapter.getItem(i)).getBoxeng());
			}
		}
		return names;
	}

	private List<Order> lines() {
		idle();
		ListAdapter adapter = ((ListView) station.findViewById(R.id.order_list_content_list_view)).getAdapter();
		List<Order> lines = new ArrayList<Order>();
		for (int i = 0; i < adapter.getCount(); i++) {
			lines.add((Order) adapter.getItem(i));
		}
		return lines;
	}

	private View rowView(int row, int id) {
		ListView list = (ListView) station.findViewById(R.id.order_list_content_list_view);
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	private String rowText(int row, int id) {
		return ((TextView) rowView(row, id)).getText().toString();
	}

	private void click(int id) {
		station.findViewById(id).performClick();
		idle();
	}

	/** A change to the local menu, made once the launcher has downloaded it. */
	private void localMenu(String sql, Object... values) {
		localSql.add(sql);
		localValues.add(values);
	}

	/** A menu item of group 0, page 0 in the local menu, with a stock of 50. */
	private void localItem(String guid, String type, int box, String boxeng, String boxchn, String selfcode,
			String location, int selectv, double price) {
		localMenu("INSERT INTO menux (menuguid, menutype, groupx, page, boxid, boxeng, boxchn, selfcode, location, qty, "
				+ "selectv, price, kitdes, pinyin, jianpin) VALUES (?, ?, 0, 0, ?, ?, ?, ?, ?, 50, ?, ?, ?, '', '')",
				guid, type, box, boxeng, boxchn, selfcode, location, selectv, price, boxeng);
	}

	private final List<String> localSql = new ArrayList<String>();
	private final List<Object[]> localValues = new ArrayList<Object[]>();

	private Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void prefs(String key, Object value) {
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
		}
	}

	private static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}

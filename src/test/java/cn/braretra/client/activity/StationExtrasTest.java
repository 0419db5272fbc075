/*
 * Exercises the ordering screen, opened by OrderingScreenCase on floor 8, table ST8-1, through the
 * screens it starts. Each test taps its way to a screen, builds it with startedFrom from the
 * intent the ordering screen started, drives it, and hands its result back with receiveResult on
 * that same intent. The effects are then checked in three places: the order lines and row texts on
 * screen, back-office rows read with value and StandIn, and kitchen slips read through tickets and
 * rushSlips. lastStarted and editorStart hold the intents needed to deliver results. The helpers
 * at the end fire lines, open line actions and find cells by their text.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.findButton;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.tapMenuItem;
import static cn.braretra.client.activity.Screens.value;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backoffice.StandIn;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.tcp.TcpClient;
import cn.braretra.util.StorageDirs;
import printers.NetworkPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ordering screen's other jobs as a waiter runs them against the back-office stand-in:
 * modifiers, typed modifiers and batch notes, open items, item options and set dinners, rush notes
 * and served marks for sent lines, cancelling a sent line with a reason, the guest self-service
 * gallery and the menu language, on a table opened as OrderingScreenCase opens it; the screens the
 * ordering screen starts are built from the intents it starts them with.
 */
@RunWith(RobolectricTestRunner.class)
public class StationExtrasTest extends OrderingScreenCase {
	/**
	 * Floor and table this class hands to OrderingScreenCase; rushSlips matches slips by TABLE.
	 */
	private static final String FLOOR = "8";
	private static final String TABLE = "ST8-1";

	public StationExtrasTest() {
		super(FLOOR, TABLE);
	}

	@Before
	public void useWorkDir() {
		// JUnit runs a superclass's @Before methods first, so this reset follows
		// OrderingScreenCase's set-up in every test.
		StorageDirs.workDir = "";
	}

	@Test
	public void modifiersChosenInTheEditorJoinTheLineWithTheirPricesAndSlips() throws Exception {
		openTable();
		tapCategory("Noodles");
		tapItem("Lo Mein");
		// The line is fired first; the modifiers added afterwards print the LINE slips checked
		// below.
		fireAll();
		// The Order object on screen is kept, and its price and guid are read after the editor
		// closes.
		Order line = lines().get(0);
		EditSauceActivity editor = openModifierEditor(0);
		tapModifier(editor, "No Onion");
		tapModifier(editor, "Extra Spicy");
		// The OK button returns result 8, which closeModifierEditor hands back to the station.
		closeModifierEditor(editor, R.id.yes_edit_button);

		// The saved modifiers are polled by their count on the line's guid.
		waitFor(() -> modifierCount(line.getGuid()) == 2);
		assertEquals("No Onion, Extra Spicy", rowText(0, R.id.order_item_modifiers));
		// Neither modifier changes the price of 10.00.
		assertEquals(10.00, line.getPrice(), 0.001);
		assertEquals("10.00", rowText(0, R.id.order_item_amount));
		// table_linemodifier keeps the modifiers in the order they were tapped, by autoid.
		assertEquals("No Onion,Extra Spicy", StandIn.value(
				"SELECT GROUP_CONCAT(name ORDER BY autoid) FROM table_linemodifier WHERE guid = ?", line.getGuid()));
		// the line on the server is named by its own id; its slips name its order
		assertEquals(36, line.getOrderId().length());
		// There is one slip per modifier, each naming the line's quantity and item.
		assertEquals("1.000 x Lo Mein\nNo Onion\n1.000 x Lo Mein\nExtra Spicy", tickets("LINE"));
		// Every LINE slip of the table carries the screen's orderId as its ref, unlike the line's
		// own 36-character id.
		assertEquals(orderId, value("SELECT GROUP_CONCAT(DISTINCT ref) FROM table_kitchenticket WHERE kind = 'LINE' "
				+ "AND tableid = ?", TABLE));
	}

	/**
	 * The line's price changes by the modifiers' prices: those taken off come off it, those added go
	 * on it; an action label goes before the modifier's name; leaving with cancel keeps the line's
	 * modifiers and price as they were.
	 */
	@Test
	public void theLinePriceFollowsTheModifiersAddedAndTakenOff() throws Exception {
		// A local menu item named Double Egg is added before the table opens, so the editor lists
		// it.
		localItem("X81", "C", 0, 3, "Double Egg", "双蛋", "", "1", 0, 1.25);
		openTable();
		tapCategory("Noodles");
		tapItem("Lo Mein");
		Order line = lines().get(0);
		EditSauceActivity editor = openModifierEditor(0);
		tapModifier(editor, "Extra Spicy");
		closeModifierEditor(editor, R.id.yes_edit_button);
		waitFor(() -> modifierCount(line.getGuid()) == 1);
		assertEquals(10.00, line.getPrice(), 0.001);

		editor = openModifierEditor(0);
		// The result button removes Extra Spicy, priced 0.5; the add action then puts the next tap
		// in with the Extra label.
		resultButton(editor, "Extra Spicy=$0.5").performClick();
		editor.findViewById(R.id.edit_menu_action_add).performClick();
		tapModifier(editor, "Double Egg");
		closeModifierEditor(editor, R.id.yes_edit_button);
		waitFor(() -> "Extra Double Egg".equals(
				value("SELECT GROUP_CONCAT(name) FROM table_linemodifier WHERE guid = ?", line.getGuid())));
		assertEquals("Extra Double Egg", rowText(0, R.id.order_item_modifiers));
		// 10.00 − 0.50 for Extra Spicy taken off + 1.25 for Double Egg = 10.75.
		assertEquals(10.75, line.getPrice(), 0.001);

		editor = openModifierEditor(0);
		tapModifier(editor, "No Onion");
		// The cancel button also returns result 8, yet the tapped No Onion is not kept.
		closeModifierEditor(editor, R.id.no_edit_button);
		assertEquals("Extra Double Egg", rowText(0, R.id.order_item_modifiers));
		assertEquals(10.75, line.getPrice(), 0.001);
	}

	@Test
	public void aModifierWithOptionsIsAddedWithTheOptionChosen() throws Exception {
		localItem("X82", "C", 0, 3, "Chilli", "辣椒", "", "1", 0, 0, 2, "Mild", "微辣", 0, "Hot", "大辣", 0.75);
		openTable();
		tapCategory("Noodles");
		tapItem("Lo Mein");
		Order line = lines().get(0);
		EditSauceActivity editor = openModifierEditor(0);
		tapModifier(editor, "Chilli");
		// A modifier with options starts the option list from the editor with request code 31.
		// startedFrom overwrites lastStarted, which is why the editor's own intent is kept in
		// editorStart.
		Activity options = startedFrom(editor, 31, SitemlistActivity.class);
		chooseOption(options, "Hot");
		// The chosen option goes back to the editor, not to the station.
		shadowOf(editor).receiveResult(lastStarted.intent, shadowOf(options).getResultCode(),
				shadowOf(options).getResultIntent());
		closeModifierEditor(editor, R.id.yes_edit_button);

		waitFor(() -> modifierCount(line.getGuid()) == 1);
		// The option's name follows the modifier's name on the row.
		assertEquals("Chilli Hot", rowText(0, R.id.order_item_modifiers));
		assertEquals(10.25, line.getPrice(), 0.001);
	}

	@Test
	public void aTypedModifierJoinsTheLine() throws Exception {
		// The padding around the text is trimmed before saving, as the row text shows.
		AlertDialog typeIn = typeInModifier("  Less salt ");
		Order line = lines().get(0);
		// The type-in dialog is titled with the line's item name.
		assertEquals("Spring Roll", shadowOf(typeIn).getTitle().toString());
		typeIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		waitFor(() -> modifierCount(line.getGuid()) == 1);
		assertEquals("Less salt", rowText(0, R.id.order_item_modifiers));
		// The LINE slip of a typed modifier holds the line's guid and the text.
		assertEquals(line.getGuid() + "\nLess salt", tickets("LINE"));
	}

	@Test
	public void aTypedModifierTheServerCannotSaveIsShown() throws Exception {
		AlertDialog typeIn = typeInModifier("Less salt");
		// The server goes down after the text is typed, so only the save fails.
		serverDown();
		typeIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.getString(R.string.msg_network_err_please_try_again).equals(lastToast()));
	}

	@Test
	public void aModifiersSlipTheKitchenCannotPrintIsShown() throws Exception {
		AlertDialog typeIn = typeInModifier("Less salt");
		// Only calls whose arguments mention s_printlinemodifier fail; every other call goes
		// through to the real server.
		KitchenPrinter.setClient(new TcpClient("127.0.0.1", server.getPort()) {
			@Override
			public String callService(String function, Object[] args) throws ServiceException {
				if (Arrays.toString(args).contains("s_printlinemodifier")) {
					throw new ServiceException("out of paper");
				}
				return super.callService(function, args);
			}
		});
		typeIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.getString(R.string.msg_network_err_please_try_again).equals(lastToast()));
	}

	@Test
	public void aBatchNoteGoesOnEverySelectedLine() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		List<Order> lines = lines();
		((CheckBox) rowView(0, R.id.order_item_check)).setChecked(true);
		((CheckBox) rowView(1, R.id.order_item_check)).setChecked(true);
		// With both rows ticked, the note goes on each ticked line.
		click(R.id.table_orders_manage_notice);
		AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView phrases = (GridView) notes.findViewById(R.id.sacuce_for_cui_dialog_gridview);
		// Tapping a phrase applies it and closes the dialog, with no OK needed.
		phraseCell(phrases, "Hurry up").performClick();
		idle();

		waitFor(() -> modifierCount(lines.get(0).getGuid()) == 1 && modifierCount(lines.get(1).getGuid()) == 1);
		assertFalse(notes.isShowing());
		assertEquals("Hurry up", rowText(0, R.id.order_item_modifiers));
		assertEquals("Hurry up", rowText(1, R.id.order_item_modifiers));
	}

	@Test
	public void aBatchNoteTheServerCannotSaveIsShown() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		((CheckBox) rowView(0, R.id.order_item_check)).setChecked(true);
		click(R.id.table_orders_manage_notice);
		AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
		serverDown();
		// The server goes down after the dialog opens, so the failure comes from the save.
		phraseCell((GridView) notes.findViewById(R.id.sacuce_for_cui_dialog_gridview), "Hurry up").performClick();
		waitFor(() -> app.getString(R.string.msg_network_err_please_try_again).equals(lastToast()));
	}

	/**
	 * The location picked in the dialog and changed with the boxes of the screen stands for its
	 * kitchen location code (the settings' KitLocNameList "Kitchen,Bar" are 1 and 2), once however
	 * often the dialog is confirmed.
	 */
	@Test
	public void anOpenItemIsOrderedWithItsOwnNamePriceAndLocation() throws Exception {
		openTable();
		click(R.id.btn_advanced);
		// The open-item entry of the advanced popup starts OpenitemActivity with request code 26,
		// and the location dialog shows over it.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.opentem).performClick();
		idle();
		Activity openItem = startedFrom(station, 26, OpenitemActivity.class);
		AlertDialog locations = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) locations.findViewById(R.id.open_item_location_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Row 1 of the two locations is Bar, kitchen location code 2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		locations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ViewGroup chosen = (ViewGroup) openItem.findViewById(R.id.open_item_location_number_layout);
		// The check box for each location sits at child 1 and child 3 of the layout.
		CheckBox kitchen = (CheckBox) chosen.getChildAt(1);
		CheckBox bar = (CheckBox) chosen.getChildAt(3);
		assertEquals("Bar", bar.getText().toString());
		assertTrue(bar.isChecked());
		assertFalse(kitchen.isChecked());
		assertEquals("2", ((OpenitemActivity) openItem).locationCodes);
		kitchen.setChecked(true);
		bar.setChecked(false);
		// Confirming the location dialog again reads the boxes, now Kitchen only, which gives code
		// "1".
		openItem.findViewById(R.id.open_item_location2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1", ((OpenitemActivity) openItem).locationCodes);
		((EditText) openItem.findViewById(R.id.open_item_name_edit)).setText("Birthday Cake");
		((EditText) openItem.findViewById(R.id.open_item_danjia_edit)).setText("18.5");
		((EditText) openItem.findViewById(R.id.open_item_shuliang_edit)).setText("2");
		// 18.5 × 2 = 37.00; while no tax is applied, the field ends with a space.
		assertEquals("37.00 ", ((TextView) openItem.findViewById(R.id.opem_item_zongjia)).getText().toString());
		// with the tax box checked (8.875%) a quantity typed again keeps the tax in the total
		((CheckBox) openItem.findViewById(R.id.open_item_paytaxs)).setChecked(true);
		((EditText) openItem.findViewById(R.id.open_item_shuliang_edit)).setText("2");
		// 37.00 × 1.08875 = 40.28375, shown as 40.28.
		assertEquals("40.28", ((TextView) openItem.findViewById(R.id.opem_item_zongjia)).getText().toString());
		openItem.findViewById(R.id.open_item_btn1).performClick();
		// The first button finishes with result 25, which is delivered to the station with the
		// request-26 intent.
		assertEquals(25, shadowOf(openItem).getResultCode());
		shadowOf(station).receiveResult(lastStarted.intent, 25, shadowOf(openItem).getResultIntent());
		idle();

		Order line = lines().get(0);
		assertEquals("Birthday Cake", line.getName());
		// The line keeps the typed price, and 18.5 × 2 gives its amount of 37.00.
		assertEquals(18.5, line.getPrice(), 0.001);
		assertEquals("2", rowText(0, R.id.order_item_qty));
		assertEquals("37.00", rowText(0, R.id.order_item_amount));
		assertEquals("1", line.getLocation());
	}

	@Test
	public void anItemWithOptionsIsOrderedWithTheOptionChosen() {
		// A local item with two options: Small at 5.00 and Large at 7.50.
		localItem("X83", "D", 0, 3, "Congee", "粥", "", "1", 0, 5.00, 2, "Small", "小", 5.00, "Large", "大", 7.50);
		openTable();
		tapCategory("Noodles");
		tapItem("Congee");
		// Tapping the item opens its option list with request code 31.
		Activity options = startedFrom(station, 31, SitemlistActivity.class);
		assertEquals("Congee", ((TextView) options.findViewById(R.id.sitem_list_itemname)).getText().toString());
		chooseOption(options, "Large");
		shadowOf(station).receiveResult(lastStarted.intent, shadowOf(options).getResultCode(),
				shadowOf(options).getResultIntent());
		idle();

		assertEquals(1, lines().size());
		// The option's name is added to the item name, and the amount is the option's price.
		assertEquals("Congee Large", rowText(0, R.id.order_item_name));
		assertEquals("7.50", rowText(0, R.id.order_item_amount));
	}

	@Test
	public void aSetDinnerIsOrderedAsTheSetChosen() {
		// The three local items share the value LS: the set and its two choices.
		localItem("X84", "D", 0, 3, "Lunch Set", "午餐", "LS", "1", 1, 0);
		localItem("X85", "D", 0, 4, "Lunch Set A", "午餐A", "LS", "1", 2, 11.00);
		localItem("X86", "D", 0, 5, "Lunch Set B", "午餐B", "LS", "1", 2, 12.50);
		openTable();
		tapCategory("Noodles");
		tapItem("Lunch Set");
		// Tapping the set adds no line; it opens the list of its choices with request code 33.
		assertEquals(0, lines().size());
		Activity sets = startedFrom(station, 33, DinnerlistActivity.class);
		assertEquals("Lunch Set", ((TextView) sets.findViewById(R.id.dinner_list_title)).getText().toString());
		ListView list = (ListView) sets.findViewById(R.id.dinner_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 of the list is Lunch Set B.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(station).receiveResult(lastStarted.intent, shadowOf(sets).getResultCode(),
				shadowOf(sets).getResultIntent());
		idle();

		assertEquals(1, lines().size());
		assertEquals("Lunch Set B", rowText(0, R.id.order_item_name));
		assertEquals("12.50", rowText(0, R.id.order_item_amount));
	}

	@Test
	public void aRushNoteForASentLineReachesTheKitchen() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		fireAll();
		// Row 1 is Fried Dumplings; the rush note screen opens with request code 43.
		lineAction(1, R.id.order_action_cuicai);
		Activity rush = startedFrom(station, 43, CuiOrderActivity.class);
		ListView notes = (ListView) rush.findViewById(R.id.cui_order_listview);
		// Row 3 of the notes list is Serve now, which comes back in the cui extra.
		notes.performItemClick(notes.getAdapter().getView(3, null, notes), 3, 3);
		rush.findViewById(R.id.yes_edit_button).performClick();
		assertEquals(44, shadowOf(rush).getResultCode());
		assertEquals("Serve now", shadowOf(rush).getResultIntent().getStringExtra("cui"));

		// The X slip comes first, then the slip of the line's location 1.
		waitFor(() -> rushSlips().size() == 2);
		assertEquals("X", rushSlips().get(0)[0]);
		assertEquals("1", rushSlips().get(1)[0]);
		assertTrue(rushSlips().get(1)[1].contains("Items:Fried Dumplings\n锅贴\n\n<FONT01110>Note:Serve now\n"));
		assertTrue(rushSlips().get(1)[1].contains("Server:Amy\n"));
	}

	/** The "X" slip lists every line rushed, each kitchen location's slip only its own lines. */
	@Test
	public void eachKitchenLocationGetsASlipOfItsOwnLines() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		// Jasmine Tea is under another menu type, so that type is tapped first; it prints at
		// location 2.
		tapMenuType("Drinks");
		tapCategory("Drinks");
		tapItem("Jasmine Tea");
		fireAll();
		// The manage bar's rush button opens the same note screen, where select all takes both
		// lines.
		click(R.id.table_orders_manage_cui);
		Activity rush = startedFrom(station, 43, CuiOrderActivity.class);
		rush.findViewById(R.id.cui_order_select_all).performClick();
		rush.findViewById(R.id.cui_order_custom).performClick();
		AlertDialog typeIn = (AlertDialog) ShadowDialog.getLatestDialog();
		((CuiOrderActivity) rush).inputEdit.setText("Table waiting");
		// The custom note's text is put into the screen's inputEdit before the dialog is
		// confirmed.
		typeIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		waitFor(() -> rushSlips().size() == 3);
		List<String[]> slips = rushSlips();
		// Three slips: X with both lines, 1 with Spring Roll and 2 with Jasmine Tea.
		assertEquals("X", slips.get(0)[0]);
		assertTrue(slips.get(0)[1].contains("Items:Spring Roll\n春卷\nJasmine Tea\n茉莉花茶\n\n"));
		assertEquals("1", slips.get(1)[0]);
		assertTrue(slips.get(1)[1].contains("Items:Spring Roll\n春卷\n\n"));
		assertEquals("2", slips.get(2)[0]);
		assertTrue(slips.get(2)[1].contains("Items:Jasmine Tea\n茉莉花茶\n\n"));
		assertTrue(slips.get(2)[1].contains("Note:Table waiting\n"));
	}

	/**
	 * Without auto-connect the rush note goes to the device's first printer; a note just added is
	 * not selected, so editing opens nothing until a note is chosen.
	 */
	@Test
	public void withoutAutoConnectARushNoteIsPrintedAtTheFirstPrinter() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		fireAll();
		lineAction(0, R.id.order_action_cuicai);
		CuiOrderActivity rush = (CuiOrderActivity) startedFrom(station, 43, CuiOrderActivity.class);
		rush.findViewById(R.id.cui_order_add).performClick();
		rush.inputEdit.setText("Birthday first");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		rush.findViewById(R.id.cui_order_edit).performClick();
		// Edit with no note selected leaves no dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A printer server on a free port that keeps each job as a file; it is saved below as
		// printer R on this device.
		NetworkPrinter printer = NetworkPrinter.start(0, Files.createTempDirectory("printed").toFile());
		try {
			ContentValues row = new ContentValues();
			row.put("number", "R");
			row.put("ip", "127.0.0.1");
			row.put("port", String.valueOf(printer.getPort()));
			LoginDbHelper printers = new LoginDbHelper(app);
			printers.savePrinters(Arrays.asList(row));
			printers.close();
			// Restored to true in finally, so later tests run with auto-connect.
			AppSettings.autoConnectServer = false;
			ListView notes = rush.orderListView;
			// A note just added is not selected, so it is picked by its position, the last of
			// cuiList.
			int added = rush.cuiList.size() - 1;
			notes.performItemClick(notes.getAdapter().getView(added, null, notes), added, added);
			rush.findViewById(R.id.yes_edit_button).performClick();
			assertEquals("Birthday first", shadowOf(rush).getResultIntent().getStringExtra("cui"));

			waitFor(() -> printer.jobs().size() == 1);
			// The job file is read with AppSettings.dbCharset.
			String slip = new String(Files.readAllBytes(printer.jobs().get(0).toPath()), AppSettings.dbCharset);
			assertTrue(slip, slip.contains("Note:Birthday first\n"));
		} finally {
			AppSettings.autoConnectServer = true;
			printer.close();
		}
	}

	@Test
	public void markingASentLineServedTellsTheKitchen() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		fireAll();
		String guid = lines().get(0).getGuid();
		lineAction(0, R.id.order_action_huacai2);
		// The served mark is a TEXT ticket made of ONE, the order id and the line's guid.
		String served = "ONE " + orderId + " " + guid;
		try {
			// The ticket is counted only after station.canSendRush is true.
			waitFor(() -> station.canSendRush);
			assertEquals("1", value("SELECT COUNT(*) FROM table_kitchenticket WHERE kind = 'TEXT' AND location = 'X' "
					+ "AND content = ?", served));
		} finally {
			// The ticket is deleted in finally, so it does not change later tests' counts of TEXT
			// tickets.
			StandIn.sql("DELETE FROM table_kitchenticket WHERE kind = 'TEXT' AND content = ?", served);
		}
	}

	@Test
	public void reducingASentLineSendsTheChosenReasonWithTheChange() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		tapItem("Fried Dumplings");
		fireAll();
		// The line's server id is kept to check afterwards that its row is gone.
		String lineId = lines().get(0).getLineId();
		lineAction(0, R.id.order_action_delete);
		Activity cancel = startedFrom(station, 3, DeleteOrderActivity.class);
		ListView reasons = (ListView) cancel.findViewById(R.id.delete_reason_list);
		assertTrue(reasons.isShown());
		// Three reasons are offered; row 1 is Wrong order, which the tip then shows.
		assertEquals(3, reasons.getAdapter().getCount());
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		assertEquals("Reason: Wrong order",
				((TextView) cancel.findViewById(R.id.delete_reason_tip)).getText().toString());
		cancel.findViewById(R.id.yes_edit_button).performClick();
		// Confirming returns result 4, which goes to the station with the request-3 intent.
		assertEquals(4, shadowOf(cancel).getResultCode());
		shadowOf(station).receiveResult(lastStarted.intent, 4, shadowOf(cancel).getResultIntent());

		waitFor(() -> lines().size() == 1);
		assertEquals("Fried Dumplings", lines().get(0).getName());
		// The change goes out as a MODIFIER slip: minus one of the item, then the reason.
		assertEquals("-1.0 x Spring Roll\nWrong order", tickets("MODIFIER"));
		assertNull(StandIn.value("SELECT autoid FROM table_nnnn WHERE autoid = ?", lineId));
	}

	@Test
	public void theManageBarsDeleteTakesOnePortionOffASentLineAndTheLinesOwnDeleteStillTakesItAll() throws Exception {
		// With stacking on, the three taps make one line of quantity 3.
		Screens.prefs("set_item_automatic_stack", true);
		openTable();
		tapCategory("Appetizers");
		for (int i = 0; i < 3; i++) {
			tapItem("Spring Roll");
		}
		fireAll();
		// The line's name is tapped before the manage bar's delete, which then acts on it.
		rowView(0, R.id.order_item_name).performClick();
		click(R.id.table_orders_manage_delete);
		giveSecondReason();
		waitFor(() -> tickets("MODIFIER") != null);
		// The manage bar takes one portion off: 3 − 1 leaves quantity 2.
		assertEquals("-1.0 x Spring Roll\nWrong order", tickets("MODIFIER"));
		assertEquals("2", rowText(0, R.id.order_item_qty));

		// The line's own delete removes the remaining two at once.
		lineAction(0, R.id.order_action_delete);
		giveSecondReason();
		waitFor(() -> lines().isEmpty());
	}

	@Test
	public void cancellingTheReasonListChangesNothing() throws Exception {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		fireAll();
		lineAction(0, R.id.order_action_delete);
		Activity cancel = startedFrom(station, 3, DeleteOrderActivity.class);
		// Confirming with no reason chosen keeps the screen open.
		cancel.findViewById(R.id.yes_edit_button).performClick();
		assertFalse(cancel.isFinishing());
		cancel.findViewById(R.id.no_edit_button).performClick();
		assertTrue(cancel.isFinishing());
		// Cancel finishes with RESULT_CANCELED; handed to the station, it removes and sends
		// nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		shadowOf(station).receiveResult(lastStarted.intent, Activity.RESULT_CANCELED, shadowOf(cancel).getResultIntent());
		idle();

		assertEquals(1, lines().size());
		assertEquals("1", rowText(0, R.id.order_item_qty));
		assertNull(tickets("MODIFIER"));
		// The table still has its single line on the server.
		assertEquals("1", StandIn.value("SELECT COUNT(*) FROM table_nnnn WHERE tableid = ?", TABLE));
	}

	/**
	 * The gallery shows each item's picture from the menu-picture folder, the placeholder when it
	 * has none there; ticking a picture orders its item. Pictures are decoded as on a device.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inSelfServiceModeATickedPictureIsOrdered() throws Exception {
		openTable();
		// The pictures go under the work folder's menupic/A0.
		File pictures = new File(StorageDirs.workDir, "menupic/A0");
		pictures.mkdirs();
		Files.copy(Paths.get("stubs/files/menupic/A0/springroll.jpg"), new File(pictures, "springroll.jpg").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Fried Dumplings gets no picture, so its cell shows the placeholder.
		new File(pictures, "frieddumplings.jpg").delete();
		click(R.id.btn_advanced);
		Button selfService = (Button) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.guestselfhelp_button);
		assertEquals(app.getString(R.string.guess_self_help_mode), selfService.getText().toString());
		selfService.performClick();
		idle();
		Gallery gallery = (Gallery) station.findViewById(R.id.menu_panel);
		// Self-service shows the gallery in menu_panel and hides menu_box.
		assertTrue(gallery.isShown());
		assertFalse(station.findViewById(R.id.menu_box).isShown());
		View withPicture = gallery.getAdapter().getView(0, null, gallery);
		View withoutPicture = gallery.getAdapter().getView(1, null, gallery);
		ImageView shown = (ImageView) withPicture.findViewById(R.id.menu_image);
		ImageView missing = (ImageView) withoutPicture.findViewById(R.id.menu_image);
		Bitmap downloaded = BitmapFactory.decodeFile(new File(pictures, "springroll.jpg").getPath());
		// The bitmap is compared with the file decoded here; waitFor allows the view to be filled
		// after getView returns.
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(downloaded));
		assertEquals(R.raw.no_img_4_such_groupx, shadowOf(missing.getDrawable()).getCreatedFromResId());
		assertEquals("Fried Dumplings", ((TextView) withoutPicture.findViewById(R.id.menu_name)).getText().toString());
		((CheckBox) withoutPicture.findViewById(R.id.menu_checkbox)).setChecked(true);
		// Ticking the cell's check box orders the item once the looper runs.
		idle();

		assertEquals(1, lines().size());
		assertEquals("Fried Dumplings", lines().get(0).getName());
	}

	@Test
	public void theLanguageButtonShowsTheMenusOtherNamesAndTellsTheApp() {
		openTable();
		click(R.id.btn_advanced);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.clanguage).performClick();
		idle();

		// The language button sets menu language "2" and saves it in the preferences; the
		// broadcast it sends is checked last.
		assertEquals("2", AppSettings.menuLanguage);
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_menu_languages", ""));
		// Category and menu-type buttons are then found by their alternative names.
		assertTrue(findButton((ViewGroup) station.findViewById(R.id.submenuFlipper), "头台") != null);
		assertTrue(findButton((ViewGroup) station.findViewById(R.id.client_station_menutype_layout), "前菜") != null);
		tapCategory("头台");
		AbsListView grid = (AbsListView) station.findViewById(R.id.menu_box);
		assertEquals("春卷", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.menu_name_2))
				.getText().toString());
		// The item is still tapped by its primary name, while the row shows the alternative one.
		tapItem("Spring Roll");
		assertEquals("春卷", rowText(0, R.id.order_item_name));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals("cn.braretra.client.language", broadcasts.get(broadcasts.size() - 1).getAction());
	}

	/** The intent of the screen last started by startedFrom. */
	private ShadowActivity.IntentForResult lastStarted;

	/** Builds the screen that the given screen started last with this request code. */
	private Activity startedFrom(Activity from, int requestCode, Class<? extends Activity> type) {
		// Screens.started looks up the intent the given screen started with this request code.
		ShadowActivity.IntentForResult next = Screens.started(from, requestCode);
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		// Kept so the caller can hand the result back with receiveResult on the same intent.
		lastStarted = next;
		Activity started = Robolectric.buildActivity(type, next.intent).setup().get();
		idle();
		return started;
	}

	/** Confirms the reason screen the ordering screen started with the second reason. */
	private void giveSecondReason() {
		Activity cancel = startedFrom(station, 3, DeleteOrderActivity.class);
		ListView reasons = (ListView) cancel.findViewById(R.id.delete_reason_list);
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		cancel.findViewById(R.id.yes_edit_button).performClick();
		// Result code 4 is given, as the reason screen returns it on OK.
		shadowOf(station).receiveResult(lastStarted.intent, 4, shadowOf(cancel).getResultIntent());
	}

	/** The intent the modifier editor was last started with. */
	private ShadowActivity.IntentForResult editorStart;

	/** Opens the modifier editor from the line's action popup. */
	private EditSauceActivity openModifierEditor(int row) {
		lineAction(row, R.id.order_action_sauce);
		EditSauceActivity editor = (EditSauceActivity) startedFrom(station, 7, EditSauceActivity.class);
		// Kept apart from lastStarted, which a screen started by the editor, such as the option
		// list, replaces before the editor closes.
		editorStart = lastStarted;
		return editor;
	}

	private void closeModifierEditor(EditSauceActivity editor, int button) {
		editor.findViewById(button).performClick();
		// The OK and cancel buttons both give result 8.
		assertEquals(8, shadowOf(editor).getResultCode());
		shadowOf(station).receiveResult(editorStart.intent, 8, shadowOf(editor).getResultIntent());
		idle();
	}

	private void tapModifier(EditSauceActivity editor, String name) {
		// Modifiers are found by name in the editor's grid.
		tapMenuItem((GridView) editor.findViewById(R.id.edit_menu_grid), name);
	}

	private static Button resultButton(EditSauceActivity editor, String text) {
		Button found = findButton((ViewGroup) editor.findViewById(R.id.modify_result_grid_container), text);
		// Fails, naming the text, when no button shows it.
		assertTrue("no result button " + text, found != null);
		return found;
	}

	private void chooseOption(Activity options, String name) {
		ListView list = (ListView) options.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are matched by the text of their name field; clicking one finishes the list
			// with result 32.
			if (name.equals(((TextView) row.findViewById(R.id.sitem_list_item_name)).getText().toString())) {
				list.performItemClick(row, i, i);
				idle();
				assertEquals(32, shadowOf(options).getResultCode());
				return;
			}
		}
		throw new AssertionError("no option " + name);
	}

	private static View phraseCell(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Each cell of the phrase grid is itself a TextView.
			if (text.equals(((TextView) cell).getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no phrase " + text);
	}

	/** Opens the table, orders a Spring Roll and types this text into its type-in dialog. */
	private AlertDialog typeInModifier(String text) {
		openTable();
		tapCategory("Appetizers");
		tapItem("Spring Roll");
		lineAction(0, R.id.order_action_type);
		AlertDialog typeIn = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) typeIn.findViewById(R.id.input_typein_sauce)).setText(text);
		// The dialog is left open; the caller presses its positive button, in some tests after
		// taking the server down.
		return typeIn;
	}

	/** Taps the line's name and then an action of the popup it opens. */
	private void lineAction(int row, int action) {
		rowView(row, R.id.order_item_name).performClick();
		// The popup opened by the tap is the app's latest popup window.
		PopupWindow actions = shadowOf(app).getLatestPopupWindow();
		actions.getContentView().findViewById(action).performClick();
		idle();
	}

	/** Selects every line and sends the selection to the kitchen. */
	private void fireAll() {
		for (int i = 0; i < lines().size(); i++) {
			((CheckBox) rowView(i, R.id.order_item_check)).setChecked(true);
		}
		// The fire button needs the confirmation given by confirm.
		click(R.id.table_orders_manage_fire);
		confirm();
		// Waits until every line reports fired; with no lines the wait ends at once.
		waitFor(() -> {
			for (Order line : lines()) {
				if (!line.isFired()) {
					return false;
				}
			}
			return true;
		});
	}

	private int modifierCount(String guid) {
		// COUNT comes back as text and is parsed.
		return Integer.parseInt(value("SELECT COUNT(*) FROM table_linemodifier WHERE guid = ?", guid));
	}

	/** Location and text of the rush slips of this table, in the order sent. */
	private static List<String[]> rushSlips() {
		List<String[]> slips = new ArrayList<String[]>();
		// All TEXT slips of this table are joined in autoid order, each as location|content,
		// separated by ~. The LIKE matches Table:ST8-1 followed by a line break.
		String all = value("SELECT GROUP_CONCAT(CONCAT(location, '|', content) ORDER BY autoid SEPARATOR '~') "
				+ "FROM table_kitchenticket WHERE kind = 'TEXT' AND content LIKE ?", "%Table:" + TABLE + "\n%");
		// GROUP_CONCAT gives null when no slip matches, which leaves the list empty.
		if (all != null) {
			for (String slip : all.split("~")) {
				// Split at the first | only, so the content keeps any | of its own.
				slips.add(slip.split("\\|", 2));
			}
		}
		return slips;
	}
}

/*
 * Robolectric tests of driver dispatch: each test opens EditDriverActivity for bill T9001, puts
 * delivery bills in place through direct SQL or on the device, and drives the driver and bill
 * lists by taps. The helpers act and answer treat a new adapter object on the bill or driver list
 * as the sign that the lists were read again, and act also waits for the progress bar to hide. The
 * checks read driverEntries, bills and the table_driver and table_nnnn rows. Every driver name a
 * test adds goes into driverNames, so tearDown can delete those drivers and the bills T9001 and
 * T9002.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.loggedIn;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.useServer;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Driver;
import cn.braretra.client.service.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver dispatch as the table session opens it (with the order's bill number), after a waiter
 * logged in at the launcher, against the back-office stand-in in-process (MariaDB prepared by
 * stubs/server/start.sh --db-only). The delivery bills and drivers a test makes are removed
 * afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDriverActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;
	private ActivityController<EditDriverActivity> screen;
	/**
	 * Names of the drivers a test creates on the server; a rename adds the new name too, since
	 * tearDown deletes by name.
	 */
	private final List<String> driverNames = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		newProcess();
		server = startServer();
		useServer(server);
		shadowOf(loggedIn()).clearNextStartedActivities();
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		// Removes every line of the two test bills, whichever driver they were given.
		StandIn.sql("DELETE FROM table_nnnn WHERE ordnumid IN ('T9001', 'T9002')");
		for (String name : driverNames) {
			StandIn.sql("DELETE FROM table_driver WHERE drivername = ?", name);
		}
		server.close();
	}

	@Test
	public void aNewDriverGoesOutWithTwoDeliveryBillsOneIsTakenBackAndHeComesBack() throws Exception {
		// two delivery bills no driver has: one of two lines (one taxed), one of a single line
		String lines = "INSERT INTO table_nnnn (ordnumid, menuguid, boxeng, qty, price, tax, taxrate, deliveryfee, ordtype,"
				+ " ordertime, tel) VALUES (?, 'M004', ?, 1, ?, ?, 8, ?, 'DELIVERY', NOW(), '7185550103')";
		// T9001 has two lines at one delivery fee of 2.50; only the 10.00 line is taxed, at a rate
		// of 8.
		StandIn.sql(lines, "T9001", "General Tso's Chicken", 10.00, 1, 2.50);
		StandIn.sql(lines, "T9001", "Jasmine Tea", 2.00, 0, 2.50);
		StandIn.sql(lines, "T9002", "Lo Mein", 20.00, 1, 3.00);

		EditDriverActivity drivers = openDrivers();
		assertTrue(billNumbers(drivers).contains("T9001"));
		assertTrue(billNumbers(drivers).contains("T9002"));

		click(drivers, R.id.edit_drive_advanced);
		addDriver(drivers, "Sam");
		int sam = driverIndex(drivers, "Sam");
		// The driver's code is kept to find his rows in table_driver and table_nnnn.
		String code = ((Driver) drivers.driverEntries.get(sam)).getId();
		pick(drivers, drivers.driverListView, sam);
		pick(drivers, drivers.billListView, billNumbers(drivers).indexOf("T9001"));
		pick(drivers, drivers.billListView, billNumbers(drivers).indexOf("T9002"));
		// Departure with Sam chosen and both bills ticked sends him out with them: the bills leave
		// the new-bill list, he is OUT, and each bill carries his code and name.
		act(drivers, R.id.edit_drive_departure);
		assertFalse(billNumbers(drivers).contains("T9001"));
		assertFalse(billNumbers(drivers).contains("T9002"));
		assertEquals("OUT", StandIn.value("SELECT driverstatus FROM table_driver WHERE drivercode = ?", code));
		// T9001 has two rows, so MIN picks out one value, which equals his code only if both rows
		// hold it.
		assertEquals(code, StandIn.value("SELECT MIN(driverID) FROM table_nnnn WHERE ordnumid = 'T9001'"));
		assertEquals("Sam", StandIn.value("SELECT driverName FROM table_nnnn WHERE ordnumid = 'T9002'"));

		// his bills, each with its total of tax and delivery fee
		act(drivers, R.id.edit_driver_bill_old);
		// The old-bill button lists the chosen driver's bills.
		assertEquals("[T9001, T9002]", billNumbers(drivers).toString());
		// 10.00 + 2.00 + 0.80 tax + 2.50 fee gives 15.30, the fee counted once though both lines
		// carry it; T9002 is 20.00 + 1.60 + 3.00 = 24.60.
		assertEquals("15.30", cell(drivers, 0, R.id.edit_driver_bill_pay));
		assertEquals("24.60", cell(drivers, 1, R.id.edit_driver_bill_pay));
		// The check box of T9002's row is labelled "#9002".
		assertEquals("#9002", cell(drivers, 1, R.id.edit_driver_bill_checkBox));
		// choosing him again reads his bills through the hourly refresh, past the trial check
		AppSettings.lastDemoCheckTime = 0L;
		// The adapter is kept so its replacement shows that the refresh has finished.
		ListAdapter before = drivers.billListView.getAdapter();
		pick(drivers, drivers.driverListView, driverIndex(drivers, "Sam"));
		waitFor(() -> drivers.billListView.getAdapter() != before);
		assertEquals("[T9001, T9002]", billNumbers(drivers).toString());
		assertTrue(AppSettings.lastDemoCheckTime > 0L);

		// Row 1 is T9002; taking it back removes it from his list and leaves an empty driverID on
		// the server.
		pick(drivers, drivers.billListView, 1);
		act(drivers, R.id.edit_driver_bill_cancel);
		assertEquals("[T9001]", billNumbers(drivers).toString());
		assertEquals("", StandIn.value("SELECT driverID FROM table_nnnn WHERE ordnumid = 'T9002'"));

		// Arrival marks him IN both on the server and in driverEntries.
		act(drivers, R.id.edit_drive_arrival);
		assertEquals("IN", StandIn.value("SELECT driverstatus FROM table_driver WHERE drivercode = ?", code));
		assertEquals("IN", ((Driver) drivers.driverEntries.get(driverIndex(drivers, "Sam"))).getState());

		drivers.findViewById(R.id.no_edit_button).performClick();
		assertTrue(drivers.isFinishing());
		// The no-edit button finishes the screen with result code 49.
		assertEquals(49, shadowOf(drivers).getResultCode());
	}

	@Test
	public void aRefreshOrADriverActionChangesTheListsOnlyWhenTheyAreBack() throws Exception {
		EditDriverActivity drivers = openDrivers();
		List<String> shown = billNumbers(drivers);
		StandIn.sql("INSERT INTO table_nnnn (ordnumid, menuguid, boxeng, qty, price, ordtype, ordertime)"
				+ " VALUES ('T9002', 'M004', 'Lo Mein', 1, 20.00, 'DELIVERY', NOW())");
		DriverRefreshTask refresh = new DriverRefreshTask(drivers);
		// The refresh is run on the test thread, split into its background and result steps.
		List read = refresh.doInBackground();
		// the list the bill list shows is not changed from the background thread
		assertEquals(shown, billNumbers(drivers));
		refresh.onPostExecute(read);
		// Only onPostExecute puts the newly inserted bill into the shown list.
		assertTrue(billNumbers(drivers).contains("T9002"));

		// nor is the driver list, which stays on screen while an action runs
		driverNames.add("Zed");
		DriverActionTask add = new DriverActionTask(drivers);
		add.doInBackground("2", "Zed", "");
		assertEquals(-1, driverIndex(drivers, "Zed"));
		add.onPostExecute(true);
		// Zed appears in driverEntries only once onPostExecute(true) has run.
		assertTrue(driverIndex(drivers, "Zed") >= 0);
	}

	@Test
	public void aDriverIsRenamedAndDeleted() throws Exception {
		EditDriverActivity drivers = openDrivers();
		click(drivers, R.id.edit_drive_advanced);
		addDriver(drivers, "Ann");
		int ann = driverIndex(drivers, "Ann");
		String code = ((Driver) drivers.driverEntries.get(ann)).getId();
		pick(drivers, drivers.driverListView, ann);
		// Choosing a driver shows the edit button.
		assertEquals(View.VISIBLE, drivers.editButton.getVisibility());

		click(drivers, R.id.edit_drive_edit);
		answer(drivers, "Anne");
		// Renaming changes the name tearDown deletes by, so the new name is listed too.
		driverNames.add("Anne");
		assertEquals("Anne", StandIn.value("SELECT drivername FROM table_driver WHERE drivercode = ?", code));
		// The rename reaches both the server row and the entry at the same index.
		assertEquals("Anne", ((Driver) drivers.driverEntries.get(ann)).getName());

		act(drivers, R.id.edit_drive_dele);
		// Deleting removes the server row, so the lookup finds nothing.
		assertEquals(null, StandIn.value("SELECT drivername FROM table_driver WHERE drivercode = ?", code));
		assertEquals(-1, driverIndex(drivers, "Anne"));
		// no driver is chosen any more, so there is none to delete or rename
		assertEquals(View.GONE, drivers.deleteButton.getVisibility());
	}

	@Test
	public void withoutTheServerDriversAreNumberedOnTheDeviceAndTakeItsDeliveryBills() {
		// a restaurant whose server does not ask the devices to connect
		AppSettings.autoConnectServer = false;
		// Two delivery bills stored on the device only, with no driver.
		DoBusinessDbHelper bills = new DoBusinessDbHelper(app);
		for (String billNo : new String[] {"L1", "L2"}) {
			Bill bill = new Bill();
			bill.setBillNo(billNo);
			bill.setOrderType("DELIVERY");
			bills.addBill(bill);
		}
		bills.close();

		EditDriverActivity drivers = openDrivers();
		assertEquals("[L1, L2]", billNumbers(drivers).toString());
		// a name typed with no driver chosen: that driver is made and sent out with the ticked bill
		((EditText) drivers.findViewById(R.id.edit_drive_custom_edit)).setText("Ken");
		pick(drivers, drivers.billListView, 0);
		click(drivers, R.id.edit_drive_departure);
		// The ticked L1 leaves the list; Ken is created on the device with id "001" and goes out
		// at once.
		assertEquals("[L2]", billNumbers(drivers).toString());
		Driver ken = (Driver) drivers.driverEntries.get(0);
		assertEquals("001", ken.getId());
		assertEquals("OUT", ken.getState());

		click(drivers, R.id.edit_drive_advanced);
		click(drivers, R.id.edit_drive_add);
		answer(drivers, "Lee");
		// Drivers made on the device are numbered in order, so the next one is "002".
		assertEquals("002", ((Driver) drivers.driverEntries.get(1)).getId());

		pick(drivers, drivers.driverListView, 0);
		click(drivers, R.id.edit_driver_bill_old);
		// Ken's old bills are the one he took.
		assertEquals("[L1]", billNumbers(drivers).toString());

		// taken back with no driver chosen, the bill is new again
		click(drivers, R.id.edit_drive_custom_edit);
		assertEquals(-1, drivers.selectedIndex);
		pick(drivers, drivers.billListView, 0);
		click(drivers, R.id.edit_driver_bill_cancel);
		// Taking L1 back empties the shown list.
		assertEquals("[]", billNumbers(drivers).toString());
		click(drivers, R.id.edit_driver_bill_new);
		assertEquals("[L1, L2]", billNumbers(drivers).toString());
		// The new-bill list holds both bills again, while Ken stays OUT.
		assertEquals("OUT", ((Driver) drivers.driverEntries.get(0)).getState());
	}

	private EditDriverActivity openDrivers() {
		Intent intent = new Intent(app, EditDriverActivity.class).putExtra("ordnumid", "T9001");
		screen = Robolectric.buildActivity(EditDriverActivity.class, intent).setup();
		EditDriverActivity drivers = screen.get();
		// Waits until the bill adapter exists and the progress bar is hidden, the sign that the
		// first read of the lists has ended.
		waitFor(() -> drivers.billAdapter != null && drivers.progressBar.getVisibility() == View.GONE);
		return drivers;
	}

	private void addDriver(EditDriverActivity drivers, String name) {
		// The name is listed before the driver is made, so tearDown removes it even if a later
		// step fails.
		driverNames.add(name);
		click(drivers, R.id.edit_drive_add);
		answer(drivers, name);
	}

	/** Types the name into the driver dialog and confirms it; waits for the lists to be read again. */
	private static void answer(EditDriverActivity drivers, String name) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		drivers.dialogEditText.setText(name);
		ListAdapter before = drivers.driverListView.getAdapter();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the driver list has a new adapter, the sign that the lists were read again.
		waitFor(() -> drivers.driverListView.getAdapter() != before);
	}

	/** Taps the button and waits for the lists to be read again. */
	private static void act(EditDriverActivity drivers, int id) {
		ListAdapter before = drivers.billListView.getAdapter();
		drivers.findViewById(id).performClick();
		// Both conditions are needed: a new bill adapter, and the progress bar hidden once the
		// action has ended.
		waitFor(() -> drivers.billListView.getAdapter() != before
				&& drivers.progressBar.getVisibility() == View.GONE);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps the row at this position of the list. */
	private static void pick(EditDriverActivity drivers, android.widget.ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The row view is built from the adapter and the click uses the position as its id too.
		list.performItemClick(row, position, position);
		idle();
	}

	private static String cell(EditDriverActivity drivers, int position, int id) {
		// Builds the row view afresh to read the text of one of its views.
		View row = drivers.billAdapter.getView(position, null, drivers.billListView);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> billNumbers(EditDriverActivity drivers) {
		List<String> numbers = new ArrayList<String>();
		// Bill numbers in the order of drivers.bills, which is the order the checks compare
		// against.
		for (Object bill : drivers.bills) {
			numbers.add(((Bill) bill).getBillNo());
		}
		return numbers;
	}

	private static int driverIndex(EditDriverActivity drivers, String name) {
		for (int i = 0; i < drivers.driverEntries.size(); i++) {
			if (name.equals(((Driver) drivers.driverEntries.get(i)).getName())) {
				return i;
			}
		}
		// No driver has that name.
		return -1;
	}
}

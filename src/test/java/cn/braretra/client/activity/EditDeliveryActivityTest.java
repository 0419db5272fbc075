package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.lastToast;
import static cn.braretra.client.activity.Screens.loggedIn;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.text;
import static cn.braretra.client.activity.Screens.useServer;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.service.AppSettings;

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

/**
 * The delivery editor as the ordering screen opens it for a take-away order (request 23, its bill
 * handed over in pendingBills), after a waiter logged in at the launcher, against the back-office
 * stand-in in-process (MariaDB prepared by stubs/server/start.sh --db-only).
 */
@RunWith(RobolectricTestRunner.class)
public class EditDeliveryActivityTest {
	/**
	 * Phone of the customer the first test creates; tearDown deletes the server row with this
	 * number so a rerun finds no such customer.
	 */
	private static final String NEW_PHONE = "7185550177";

	private final Application app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;
	private ActivityController<EditDeliveryActivity> screen;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// pendingBills is a static list, so a bill left by an earlier test would otherwise be
		// handed to this editor.
		BaseFragmentActivity.pendingBills.clear();
		server = startServer();
		useServer(server);
		// Drops the activities the login started so they do not mix with those this test causes.
		shadowOf(loggedIn()).clearNextStartedActivities();
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			// Drives the editor through pause, stop and destroy so it does not outlive the test.
			screen.pause().stop().destroy();
		}
		StandIn.sql("DELETE FROM table_customer WHERE phone = ?", NEW_PHONE);
		server.close();
	}

	@Test
	public void aNewCustomerForDeliveryIsSavedOnTheBillTheDeviceAndTheServer() throws Exception {
		EditDeliveryActivity editor = openEditor(new Bill());
		// A new Bill opens as to-go with the fee row hidden.
		assertTrue(editor.togoRadio.isChecked());
		assertEquals(View.GONE, editor.feeLayout.getVisibility());

		type(editor, R.id.edit_delivery_crtel, NEW_PHONE);
		type(editor, R.id.edit_delivery_crname, "Dan Wu");
		// A phone and a name alone make the order a pick-up.
		assertTrue(editor.pickupRadio.isChecked());
		ListAdapter streets = editor.streetEdit.getAdapter();
		((android.widget.Filterable) streets).getFilter().filter("Kis");
		waitFor(() -> streets.getCount() == 1);
		assertEquals("Kissena Blvd", streets.getItem(0));
		editor.streetEdit.setText((String) streets.getItem(0));
		type(editor, R.id.cityactv, "Flushing");
		// With a street and a city the order becomes a delivery and the fee row appears.
		assertTrue(editor.deliveryRadio.isChecked());
		assertEquals(View.VISIBLE, editor.feeLayout.getVisibility());
		type(editor, R.id.edit_delivery_fee, "3.50");

		editor.findViewById(R.id.select_report_date).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 2 is March and the date button reads "03/05"; the time 9:05
		// reads "09:05".
		date.updateDate(2024, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		editor.findViewById(R.id.select_report_time).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("03/05", ((Button) editor.findViewById(R.id.select_report_date)).getText().toString());
		assertEquals("09:05", ((Button) editor.findViewById(R.id.select_report_time)).getText().toString());

		// OK finishes the editor with result code 23 and the fee "3.50" in the result intent.
		editor.findViewById(R.id.but_delivery_ok).performClick();
		idle();
		ShadowActivity shadow = shadowOf(editor);
		assertTrue(editor.isFinishing());
		assertEquals(23, shadow.getResultCode());
		assertEquals("3.50", shadow.getResultIntent().getStringExtra("fee"));
		Bill bill = BaseFragmentActivity.currentBill;
		assertEquals("DELIVERY", bill.getDeliveryType());
		assertEquals("3.50", bill.getDeliveryFee());
		assertEquals("Dan Wu", bill.getCustomerName());
		// Street and city are stored in one address field, joined by a tab.
		assertEquals("Kissena Blvd\tFlushing", bill.getCustomerAddress());
		// The report time is the date text and the time text joined by a space: "03/05 09:05".
		assertEquals("03/05 09:05", bill.getReportTime());
		assertEquals("3.50", AppSettings.deliveryFee);

		// The device keeps the new customer under its phone, found again through findByDriver1.
		CustomerDatabase local = new CustomerDatabase(app);
		assertEquals("Dan Wu", local.findByDriver1(NEW_PHONE).getName());
		local.close();
		// The server copy is written in the background, so the test polls its shipname until it
		// holds the name.
		waitFor(() -> "Dan Wu".equals(serverName(NEW_PHONE)));
		assertEquals("Kissena Blvd\tFlushing",
				StandIn.value("SELECT shipto FROM table_customer WHERE phone = ?", NEW_PHONE));
	}

	@Test
	public void aKnownCustomersPhoneFillsNameAddressAndFee() {
		Customer known = new Customer();
		known.setDriver1("7185550155");
		// The customer is stored on the device only, with both driver1 and phone set to the number
		// that will be typed.
		known.setPhone("7185550155");
		known.setName("Erin Ho");
		known.setAddress("Main St");
		known.setDeliveryFee(4.0);
		known.setMemo("ring twice");
		CustomerDatabase local = new CustomerDatabase(app);
		local.insertCustomer(known);
		local.close();

		EditDeliveryActivity editor = openEditor(new Bill());
		EditText phone = (EditText) editor.findViewById(R.id.edit_delivery_crtel);
		phone.setText("7185550155");
		// Enter, pressed and released, looks the phone up and fills the form from the stored
		// customer.
		phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals("Erin Ho", text(editor, R.id.edit_delivery_crname));
		assertEquals("Main St", editor.streetEdit.getText().toString());
		// The fee 4.0 is shown as the double's text, "4.0", and a known customer with a fee makes
		// the order a delivery.
		assertEquals("4.0", text(editor, R.id.edit_delivery_fee));
		assertEquals("ring twice", text(editor, R.id.edit_delivery_memo));
		assertTrue(editor.deliveryRadio.isChecked());

		// an unknown phone through the customer button clears what was filled in
		phone.setText("7185550000");
		editor.findViewById(R.id.btn_select_customer).performClick();
		idle();
		// The unknown number empties the name and puts the order back to to-go.
		assertEquals("", text(editor, R.id.edit_delivery_crname));
		assertTrue(editor.togoRadio.isChecked());
	}

	@Test
	public void aDeliveryOrPickUpNeedsAPhoneButToGoDoesNot() {
		EditDeliveryActivity editor = openEditor(new Bill());
		editor.deliveryRadio.setChecked(true);
		// Delivery without a phone shows the toast and keeps the editor open.
		editor.findViewById(R.id.but_delivery_ok).performClick();
		idle();
		assertEquals(app.getString(R.string.text_delivery_toast), lastToast());
		assertFalse(editor.isFinishing());
		editor.pickupRadio.setChecked(true);
		editor.findViewById(R.id.but_delivery_ok).performClick();
		idle();
		// Pick-up without a phone is refused the same way.
		assertFalse(editor.isFinishing());

		editor.togoRadio.setChecked(true);
		// Switching to to-go leaves the fee empty.
		assertEquals("", text(editor, R.id.edit_delivery_fee));
		editor.findViewById(R.id.but_delivery_ok).performClick();
		idle();
		assertTrue(editor.isFinishing());
		assertEquals(23, shadowOf(editor).getResultCode());
		// A to-go order finishes with 23 but with no fee in the result intent.
		assertNull(shadowOf(editor).getResultIntent().getStringExtra("fee"));
		assertEquals("TOGO", BaseFragmentActivity.currentBill.getDeliveryType());
	}

	@Test
	public void withoutTheServerABillSavedOnTheDeviceShowsItsCustomerAndType() {
		// a restaurant whose server does not ask the devices to connect
		AppSettings.autoConnectServer = false;
		// The bill is stored with DoBusinessDbHelper and read back, so the editor shows what the
		// device's store returns.
		Bill saved = new Bill();
		saved.setBillNo("T70001");
		saved.setOrderType("PICKUP");
		saved.setCustomerName("Fay Lin");
		saved.setCustomerPhone("7185550166");
		saved.setDeliveryFee("");
		DoBusinessDbHelper bills = new DoBusinessDbHelper(app);
		bills.addBill(saved);
		Bill bill = bills.getBill("T70001");
		bills.close();

		EditDeliveryActivity editor = openEditor(bill);
		assertEquals("Fay Lin", text(editor, R.id.edit_delivery_crname));
		assertEquals("7185550166", text(editor, R.id.edit_delivery_crtel));
		assertTrue(editor.pickupRadio.isChecked());
		// A pick-up bill with an empty fee keeps the fee row hidden but shows the time row.
		assertEquals(View.GONE, editor.feeLayout.getVisibility());
		assertEquals(View.VISIBLE, editor.timeLayout.getVisibility());

		editor.deliveryRadio.setChecked(true);
		// Choosing delivery shows the fee row even for a stored bill.
		assertEquals(View.VISIBLE, editor.feeLayout.getVisibility());
		editor.findViewById(R.id.but_delivery_esc).performClick();
		idle();
		assertTrue(editor.isFinishing());
		// The escape button finishes with RESULT_CANCELED instead of 23.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}

	/**
	 * Opens the editor as the ordering screen does for a take-away order: its bill is the current
	 * bill and is handed over in pendingBills; then waits for the editor to show it.
	 */
	private EditDeliveryActivity openEditor(Bill bill) {
		BaseFragmentActivity.currentBill = bill;
		BaseFragmentActivity.pendingBills.add(bill);
		screen = Robolectric.buildActivity(EditDeliveryActivity.class, new Intent(app, EditDeliveryActivity.class))
				.setup();
		EditDeliveryActivity editor = screen.get();
		// Waits until deliveryGroup is set, then idles so the work posted while filling the form
		// has run.
		waitFor(() -> editor.deliveryGroup != null);
		idle();
		return editor;
	}

	private String serverName(String phone) {
		// The checked SQLException is wrapped so this method can be called from the waitFor
		// condition.
		try {
			return StandIn.value("SELECT shipname FROM table_customer WHERE phone = ?", phone);
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		// Idles after each change so whatever it posts to the main looper has run before the next
		// step.
		idle();
	}
}

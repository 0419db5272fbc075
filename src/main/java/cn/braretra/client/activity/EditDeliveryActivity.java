/*
 * Lets the user choose how an order leaves the shop (to-go, delivery or pickup) and enter the
 * customer's name, phone, address, memo, delivery fee and report date and time, then writes these
 * into the current bill. onCreate takes the first pending bill and binds it either through
 * DeliveryLoadTask when autoConnectServer is on, or directly through loadOrder(null). bindOrder
 * looks up every widget, merges order data into currentBill and fills the form; refreshFields,
 * lookupCustomer and updateDeliveryType all rely on those widgets already being bound. Radio
 * choices, phone lookups and the date and time pickers then change the form, and the OK button
 * runs saveDelivery. saveDelivery copies the form into currentBill, starts DeliverySyncTask,
 * upserts a customer record keyed by phone and returns result code 23. State is shared through
 * currentBill, pendingBills and the static dateTime.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.text.DecimalFormat;

/**
 * Screen for editing the delivery details of one bill; it is also its own click listener for the
 * OK, cancel, date and time buttons.
 */
public class EditDeliveryActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button dateButton, timeButton;

	EditText feeEdit;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText memoEdit;
	private EditText aptEdit;
	LinearLayout feeLayout;
	LinearLayout timeLayout;
	private DoBusinessDbHelper billDao;
	private CustomerDatabase customerDao;
	RadioGroup deliveryGroup;
	RadioButton togoRadio;
	RadioButton deliveryRadio;
	RadioButton pickupRadio;
	String deliveryType;
	private Button customerButton;
	AutoCompleteTextView streetEdit;
	private AutoCompleteTextView cityEdit;
	/**
	 * Starts true and is set false in bindOrder only when there is no current bill, which enables
	 * reloading the bill from billDao; saveDelivery sets it true again.
	 */
	private boolean dataPending = true;
	/**
	 * Driver id of the customer found by phone, or empty when the phone field is empty.
	 */
	String driverId = "";
	private String memo = "";
	private String dateText = "";
	private String timeText = "";
	private String customerName = "";
	private String customerPhone = "";
	private String address = "";
	private String reportDateTime = "";
	String feeText = "";
	/** The fee shown for TOGO and PICKUP, and for DELIVERY while no delivery fee is set. */
	String defaultFee = "";
	int deliveryMode = 0;
	/**
	 * Holds the first pending bill handed to this screen, or a fresh Bill when none was pending;
	 * bindOrder sets it to null after its first pass.
	 */
	private Bill bill = new Bill();
	EditText addressEdit;
	/**
	 * Static, so the chosen date and time outlive a single instance; onCreate resets it and
	 * bindOrder recreates it on demand.
	 */
	public static ReportDateTime dateTime;
	/**
	 * Read from the boolean "delivery" extra; when true it preselects Delivery and makes a blank
	 * street still count as a delivery in updateDeliveryType.
	 */
	private boolean isDeliveryIntent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup is skipped when shouldSkipCreate reports true, leaving the views unbound.
		if (!this.shouldSkipCreate()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.edit_delivery);
			billDao = new DoBusinessDbHelper(getApplicationContext());
			customerDao = new CustomerDatabase(getApplicationContext());
			isDeliveryIntent = getIntent().getBooleanExtra("delivery", false);
			// clear date time when create activity.
			dateTime = null;

			// Only the first pending bill is used, and the list is emptied right afterwards so the
			// same bill is not picked up again.
			if ((pendingBills != null) && (pendingBills.size() > 0)) {
				bill = pendingBills.get(0);
			}

			pendingBills.clear();

			// In online mode the load task receives the bill number, and binding happens once the
			// task has loaded data; offline, binding happens immediately with no order.
			if (AppSettings.autoConnectServer) {
				new DeliveryLoadTask(this).execute(bill.getBillNo());
			} else {
				loadOrder(null);
				// Offline with no delivery type on the current bill, the screen defaults to
				// DELIVERY.
				if (currentBill.getDeliveryType() == null) {
					deliveryType = "DELIVERY";
				}
				deliveryGroup.setOnCheckedChangeListener(new DeliveryModeListener(
						new DeliveryLoadTask(this)));
			}

			// Runs after binding, so this overrides whatever radio the bill data selected.
			if (isDeliveryIntent) {
				if (deliveryRadio != null) {
					deliveryRadio.setChecked(true);
				}
			}
		}
	}

	/**
	 * Entry point for binding, called with null offline and with a loaded order otherwise.
	 */
	void loadOrder(Order order) {
		bindOrder(order);
	}

	/**
	 * Binds all views and listeners first, because every later step and every other method writes
	 * to these fields.
	 */
	private void bindOrder(Order order) {
		timeLayout = (LinearLayout) findViewById(R.id.edit_delivery_layout_time);
		feeLayout = (LinearLayout) findViewById(R.id.edit_delivery_layout_fee);
		feeEdit = (EditText) findViewById(R.id.edit_delivery_fee);
		nameEdit = (EditText) findViewById(R.id.edit_delivery_crname);
		phoneEdit = (EditText) findViewById(R.id.edit_delivery_crtel);
		memoEdit = (EditText) findViewById(R.id.edit_delivery_memo);
		aptEdit = (EditText) findViewById(R.id.edit_delivery_apt);
		streetEdit = (AutoCompleteTextView) findViewById(R.id.streetactv);
		ArrayAdapter<String> streetAdapter = new ArrayAdapter<String>(this,
				R.layout.mactv_item, streetList);
		streetEdit.setAdapter(streetAdapter);
		// A threshold of 1 shows street and city suggestions after the first typed character.
		streetEdit.setThreshold(1);

		cityEdit = (AutoCompleteTextView) findViewById(R.id.cityactv);
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.layout.mactv_item, cityList);
		cityEdit.setAdapter(cityAdapter);
		cityEdit.setThreshold(1);

		streetEdit.addTextChangedListener(new ContactWatcher(this));
		phoneEdit.setOnKeyListener(new PhoneKeyListener(this));
		addressEdit = (EditText) findViewById(R.id.edit_delivery_craddress);
		dateButton = (Button) findViewById(R.id.select_report_date);
		timeButton = (Button) findViewById(R.id.select_report_time);
		findViewById(R.id.but_delivery_ok).setOnClickListener(this);
		findViewById(R.id.but_delivery_esc).setOnClickListener(this);
		deliveryGroup = (RadioGroup) findViewById(R.id.radio_delivery_group);
		togoRadio = (RadioButton) findViewById(R.id.radio_delivery_togo);
		deliveryRadio = (RadioButton) findViewById(R.id.radio_delivery_delivery);
		pickupRadio = (RadioButton) findViewById(R.id.radio_delivery_pickup);

		nameEdit.addTextChangedListener(new ContactWatcher(this));
		addressEdit.addTextChangedListener(new ContactWatcher(this));
		customerButton = (Button) findViewById(R.id.btn_select_customer);
		customerButton.setOnClickListener(new CustomerSelectListener(this));
		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		// Keeps a date and time chosen earlier during this screen's life, since onCreate is the
		// only place that clears it.
		if (dateTime == null) {
			dateTime = new ReportDateTime(this);
		}
		if (currentBill != null) {
			// Fills only the current-bill fields that are still null or empty, so values already
			// on the bill take precedence over the loaded order.
			if (AppSettings.autoConnectServer && order != null) {
				if ((currentBill.getDeliveryType() == null)
						|| (currentBill.getDeliveryType().equals(""))) {
					currentBill.setDeliveryType(TextUtil.chooseByFlag(
							order.getDeliveryType() == null, null, order.getDeliveryType()));
				}
				if (currentBill.getCustomerPhone() == null
						|| (currentBill.getCustomerPhone().equals(""))) {
					currentBill.setCustomerPhone(TextUtil
							.chooseByFlag(order.getCustomerPhone() == null, "",
									order.getCustomerPhone()));
				}
				// The fee counts as unset when null or when it converts to 0; a 0 fee from the
				// order becomes an empty string.
				if ((currentBill.getDeliveryFee() == null)
						|| (TextUtil.toDouble(currentBill.getDeliveryFee()) == 0)) {
					currentBill.setDeliveryFee(TextUtil.chooseByFlag(
							order.getDeliveryFee() == 0, "", "" + order.getDeliveryFee()));
				}
				if ((currentBill.getCustomerName() == null)
						|| (currentBill.getCustomerName().equals(""))) {
					if (order.getCustomer() != null) {
						currentBill
								.setCustomerName(TextUtil.chooseByFlag(order.getCustomer().getName()
										.equals(""), "", ""
										+ order.getCustomer().getName()));
					}
				}
				if ((currentBill.getCustomerAddress() == null)
						|| (currentBill.getCustomerAddress().equals(""))) {
					if (order.getCustomer() != null) {
						currentBill.setCustomerAddress(TextUtil.chooseByFlag(order.getCustomer()
								.getAddress().equals(""), "", order.getCustomer().getAddress()));
					}
				}
				if ((currentBill.getMemo() == null)
						|| (currentBill.getMemo().equals(""))) {
					if (order.getCustomer() != null) {
						currentBill.setMemo(TextUtil.chooseByFlag(order.getCustomer()
								.getMemo().equals(""), "", order.getCustomer().getMemo()));
					}
				}
				// Second fee fallback: if the order left the fee empty, the customer's own
				// delivery fee is used, again with 0 shown as blank.
				if ((currentBill.getDeliveryFee() == null)
						|| (currentBill.getDeliveryFee().equals(""))) {
					if (order.getCustomer() != null) {
						currentBill.setDeliveryFee(TextUtil.chooseByFlag(order.getCustomer()
								.getDeliveryFee() == 0, "", "" + order.getCustomer().getDeliveryFee()));
					}
				}
			} else {
				// Offline, or online with no order, the incoming bill replaces currentBill only
				// when it carries a non-blank phone.
				if ((TextUtil.isNotBlank(bill.getCustomerPhone()))) {
					currentBill = bill;
				}
			}
			// for both mode with or without ols
			refreshFields();
		} else {
			// ols current bill is null
			currentBill = new Bill();
			// This is the only place dataPending becomes false, so the reload below runs only when
			// no current bill existed.
			dataPending = false;
		}

		if ((!dataPending)) {
			if (bill.getBillNo() != null
					&& !bill.getBillNo().trim().equals("")) {
				// The bill stored under this number replaces currentBill, and the order's delivery
				// type and phone then overwrite the stored values.
				String BillNo = bill.getBillNo();
				Bill billNew = billDao.getBill(BillNo);
				billDao.close();
				currentBill = billNew;
				if (order != null) {
					currentBill.setDeliveryType(TextUtil.chooseByFlag(
							order.getDeliveryType() == null, "", order.getDeliveryType()));
					currentBill.setCustomerPhone(TextUtil.chooseByFlag(
							order.getCustomerPhone() == null, "", order.getCustomerPhone()));
				}

				// Each radio's tag holds its type string, so a stored type of "PICKUP" selects the
				// radio whose tag equals it, shows the time row and hides the fee row.
				if (!TextUtil.defaultIfEmpty(currentBill.getDeliveryType(), "").trim()
						.equals("")) {
					if (togoRadio.getTag().toString()
							.equals(currentBill.getDeliveryType())) {
						togoRadio.setChecked(true);
						feeLayout.setVisibility(View.GONE);
						timeLayout.setVisibility(View.GONE);
						deliveryType = currentBill.getDeliveryType();
					} else if (deliveryRadio.getTag().toString()
							.equals(currentBill.getDeliveryType())) {
						feeLayout.setVisibility(View.VISIBLE);
						timeLayout.setVisibility(View.VISIBLE);
						deliveryType = currentBill.getDeliveryType();
						deliveryRadio.setChecked(true);
					} else if (pickupRadio.getTag().toString()
							.equals(currentBill.getDeliveryType())) {
						feeLayout.setVisibility(View.GONE);
						timeLayout.setVisibility(View.VISIBLE);
						deliveryType = currentBill.getDeliveryType();
						pickupRadio.setChecked(true);
					}
				}
			}
		}
		// show the customer info
		if (bill != null) {
			// Each check reads the incoming bill, but the value shown comes from currentBill.
			if (bill.getCustomerName() != null) {
				nameEdit.setText(currentBill.getCustomerName());
			}
			if (bill.getCustomerPhone() != null) {
				phoneEdit.setText(currentBill.getCustomerPhone());
			}

			if (bill.getCustomerAddress() != null) {
				streetEdit.setText(currentBill.getCustomerAddress());
			}

			// reportDateTime keeps its previous value when the incoming bill has no report time.
			if (bill.getReportTime() != null) {
				reportDateTime = currentBill.getReportTime();
			}
			// With no stored report time, the buttons show the picked values or fall back to the
			// select-date and select-time prompts.
			if (reportDateTime == null || reportDateTime.trim().equals("")) {
				if (dateTime == null || dateTime.equals("")) {
					dateButton.setText(TextUtil.defaultIfEmpty(dateText,
							getString(R.string.select_date)));
					timeButton.setText(TextUtil.defaultIfEmpty(timeText,
							getString(R.string.select_time)));
				} else {
					dateButton.setText(TextUtil.defaultIfEmpty(
							dateTime.getDate(), getString(R.string.select_date)));
					timeButton.setText(TextUtil.defaultIfEmpty(
							dateTime.getTime(), getString(R.string.select_time)));
				}
			} else {
				String temp2[] = { "", "" };
				// The stored format is date and time joined by one space, as saveDelivery writes
				// it, so "03/15 18:30" gives "03/15" for the date button and "18:30" for the time
				// button.
				temp2 = reportDateTime.split(" ");
				if (temp2[0] != null) {
					dateButton.setText(TextUtil.defaultIfEmpty(temp2[0],
							getString(R.string.select_date)));
					dateTime.setDate(temp2[0]);
				}
				// A value with no space yields one element, so the time is left unchanged.
				if (temp2.length != 1) {
					timeButton.setText(TextUtil.defaultIfEmpty(temp2[1],
							getString(R.string.select_date)));
					dateTime.setTime(temp2[1]);
				}
			}

			// A missing fee falls back to the saved default fee only while Delivery is selected;
			// otherwise the field is cleared.
			if (bill.getDeliveryFee() != null) {
				feeEdit.setText(currentBill.getDeliveryFee());
			} else {
				if (deliveryRadio.isChecked()) {
					feeEdit.setText(AppSettings.deliveryFee);
				} else
					feeEdit.setText("");
			}
			// Because bill is assigned only in onCreate, this block runs only during the first
			// binding after creation.
			bill = null;
		}
	}

	/**
	 * Needs bindOrder to have run and dateTime to be non-null; copies currentBill into the fields
	 * and sets the radio and the visibility of the fee and time rows to match its type.
	 */
	public void refreshFields() {
		nameEdit.setText(currentBill.getCustomerName());
		phoneEdit.setText(currentBill.getCustomerPhone());
		if (streetEdit != null) {
			streetEdit.setText(currentBill.getCustomerAddress());
		}

		dateButton.setText(TextUtil.defaultIfEmpty(dateTime.getDate(),
				getString(R.string.select_date).toString()));
		timeButton.setText(
				TextUtil.defaultIfEmpty(dateTime.getTime(),
						getString(R.string.select_time).toString()));

		// A type that matches no radio tag leaves the radios and row visibility unchanged.
		if (currentBill.getDeliveryType() != null) {
			if (togoRadio.getTag().toString().equals(currentBill.getDeliveryType())) {
				feeLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				deliveryType = currentBill.getDeliveryType();
				togoRadio.setChecked(true);
			} else if (deliveryRadio.getTag().toString()
					.equals(currentBill.getDeliveryType())) {
				feeLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				deliveryType = currentBill.getDeliveryType();
				deliveryRadio.setChecked(true);
			} else if (pickupRadio.getTag().toString()
					.equals(currentBill.getDeliveryType())) {
				feeLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
				deliveryType = currentBill.getDeliveryType();
				pickupRadio.setChecked(true);
			}
		}

		feeEdit.setText(currentBill.getDeliveryFee());
		memoEdit.setText(currentBill.getMemo());

	}

	/**
	 * Fills the form from the customer whose DRIVER1 column equals the trimmed phone; a fee of 0
	 * is shown as an empty field.
	 */
	final void lookupCustomer() {
		String phone = phoneEdit.getText().toString().trim();
		if (phone.length() > 0) {
			Customer customer = customerDao
					.findByColumn("DRIVER1", phone);
			nameEdit.setText(TextUtil.defaultIfEmpty(
					customer.getName(), ""));
			streetEdit.setText(TextUtil.defaultIfEmpty(
					customer.getAddress(), ""));
			feeEdit.setText(TextUtil
					.chooseByFlag(customer.getDeliveryFee() == 0, "",
							"" + customer.getDeliveryFee()));
			driverId = customer.getDriverId();
			memoEdit.setText(TextUtil.defaultIfEmpty(
					customer.getMemo(), ""));
			customerDao.close();
		} else {
			// An empty phone only clears driverId and leaves the other fields as they are.
			driverId = "";
		}
	}

	/**
	 * Chooses the type from the form. For example, with name and phone filled, the street blank
	 * and no delivery extra, ct is 1, so the type is PICKUP, the fee row is hidden and the time
	 * row is shown.
	 */
	final void updateDeliveryType() {
		int ct = 0;
		// Blank name or phone gives TOGO (0); otherwise a blank street gives PICKUP (1) unless the
		// delivery extra was set, and anything else gives DELIVERY (2).
		if (TextUtil.isBlank(nameEdit.getText().toString())
				|| TextUtil.isBlank(phoneEdit.getText().toString())) {
			ct = 0;
		} else if (TextUtil.isBlank("" + streetEdit.getText())
				&& !isDeliveryIntent) {
			ct = 1;
		} else if (TextUtil.isBlank("" + streetEdit.getText())
				&& isDeliveryIntent) {
			ct = 2;
		} else {
			ct = 2;
		}
		switch (ct) {
		case 0: {
			feeLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			// The value read from currentBill is overwritten by the literal on the next line, so
			// the literal is what is kept.
			deliveryType = currentBill.getDeliveryType();
			deliveryType = "TOGO";
			togoRadio.setChecked(true);
			break;
		}
		case 1: {
			feeLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			deliveryType = currentBill.getDeliveryType();
			deliveryType = "PICKUP";
			pickupRadio.setChecked(true);
			break;
		}
		case 2: {
			feeLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			deliveryType = currentBill.getDeliveryType();
			deliveryType = "DELIVERY";
			deliveryRadio.setChecked(true);
			break;
		}
		}
	}

	/**
	 * Copies the form into currentBill, saves settings and the customer record, and closes the
	 * screen with result code 23.
	 */
	public void saveDelivery() {
		if (!dateTime.equals(null)) {
			dateText = dateTime.getDate();
			timeText = dateTime.getTime();
		}

		String phone = phoneEdit.getText().toString().trim();
		// A non-empty phone also stores the street text through insertStreet and takes the driver
		// id from the matching customer.
		if (phone.length() > 0) {
			Customer customer = customerDao.findByColumn("DRIVER1", phone);
			customerDao.insertStreet(streetEdit.getText() + "");
			driverId = customer.getDriverId();
			customerDao.close();
		} else {
			driverId = "";
		}

		// Date and time are joined with one space, which is the format bindOrder splits on.
		reportDateTime = dateText + " " + timeText;
		customerName = nameEdit.getText().toString();
		customerPhone = phoneEdit.getText().toString();
		memo = memoEdit.getText().toString();
		feeText = feeEdit.getText().toString();

		currentBill.setCustomerName(customerName.toString());
		currentBill.setCustomerPhone(customerPhone.toString());
		// Parts are tab-separated: apartment "5B", street "12 Main St" and city "Springfield" give
		// "5B\t12 Main St\tSpringfield".
		if (streetEdit != null && TextUtil.isNotBlank("" + streetEdit.getText())) {
			address = streetEdit.getText() + "";
			if (cityEdit != null && TextUtil.isNotBlank("" + cityEdit.getText())) {
				// set city
				address = address + "\t" + cityEdit.getText();
			}
			currentBill.setCustomerAddress(address);
		}
		if (aptEdit != null
				&& TextUtil.isNotBlank("" + aptEdit.getText())) {
			address = aptEdit.getText() + "" + "\t" + address;
		}
		// This call overrides the one above, so the stored address always includes any apartment
		// prefix.
		currentBill.setCustomerAddress(address.toString());
		currentBill.setReportTime(reportDateTime.toString());
		currentBill.setDeliveryFee(feeText);
		currentBill.setDeliveryType(deliveryType);
		currentBill.setDriverId(driverId);
		currentBill.setMemo(memo);

		Intent intent = new Intent();
		// Only for Delivery, a non-empty fee is saved under "set_delivery_fee" and becomes the
		// in-memory default, and the fee is returned in the "fee" extra.
		if (deliveryRadio.isChecked()) {
			if (feeText.length() > 0) {
				AppSettings.saveString(this, "set_delivery_fee",
						feeText);
				AppSettings.deliveryFee = feeText;
			}
			intent.putExtra("fee", feeText);
		}

		{
			// Marks data as pending again and starts DeliverySyncTask with an empty argument.
			dataPending = true;
			new DeliverySyncTask(this).execute("");
		}
		// Blocks the calling thread for 100 ms; an interruption only prints its stack trace.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// save driver info
		Customer driverInfo = new Customer();
		// The saved customer record is keyed by the bill's phone, which goes into both phone and
		// driver1, and the fee is converted to a number.
		driverInfo.setDriverId(driverId);
		driverInfo.setPhone(currentBill.getCustomerPhone());
		driverInfo.setDriver1(currentBill.getCustomerPhone());
		driverInfo.setName(currentBill.getCustomerName());
		driverInfo.setStreet(currentBill.getCustomerAddress());
		driverInfo.setAddress(currentBill.getCustomerAddress());
		driverInfo.setMemo(currentBill.getMemo());
		driverInfo.setReportTime(currentBill.getReportTime());
		driverInfo.setDeliveryFee(TextUtil.toDouble(currentBill.getDeliveryFee()));
		saveDriver(driverInfo);
		// The result is set before finishing so the caller receives code 23 and any fee extra.
		setResult(23, intent);
		finish();
		super.onBackPressed();

	}

	/**
	 * Save driver info to database.
	 * 
	 * @param driver
	 */
	private void saveDriver(Customer driver) {
		// Upserts by the driver1 column with its own database instance, which is closed
		// afterwards.
		CustomerDatabase dao = new CustomerDatabase(
				getApplicationContext());
		Customer d = dao.findByColumn("driver1", driver.getDriver1());
		// No match, or a match with a blank driver1, inserts a new record; otherwise the existing
		// one is updated.
		if (d == null || TextUtil.isBlank(d.getDriver1())) {
			dao.insertCustomer(driver);
		} else {
			dao.updateCustomer(driver);
		}
		dao.close();
	}

	public void showDeliveryToast() {
		ToastUtil.showToastResDuration(getApplicationContext(),
				R.string.text_delivery_toast, Toast.LENGTH_SHORT);
	}

	/**
	 * Posts message code 23 to handler, and sendSelectTime uses 24, so the two codes must stay
	 * distinct.
	 */
	private void sendSelectDate() {
		Message m = new Message();
		m.what = 23;
		handler.sendMessage(m);
	}

	private void sendSelectTime() {
		Message m = new Message();
		m.what = 24;
		handler.sendMessage(m);
	}

	@Override
	protected void onDateSet() {
		// month is zero-based, hence the +1; month 2 and day 5 give "03/05".
		dateButton.setText(new StringBuilder().append(month + 1 < 10 ? "0"
				+ (month + 1) : month + 1).append("/").append(day < 10 ? "0"
				+ day : day));
		dateText = new StringBuilder()
				.append(month + 1 < 10 ? "0" + (month + 1) : month + 1)
				.append("/").append(day < 10 ? "0" + day : day).toString();
		// Storing the date in dateTime lets refreshFields and saveDelivery read it later.
		dateTime.setDate(dateText);
	}

	@Override
	protected void onTimeSet() {
		// The "00" pattern pads to two digits, so hour 9 and minute 5 give "09:05".
		DecimalFormat nf = new DecimalFormat("00");
		timeButton.setText(new StringBuilder().append(nf.format(hour))
				.append(":").append(nf.format(minute)));
		timeText = nf.format(hour) + ":" + nf.format(minute);
		dateTime.setTime(timeText);
	}

	@Override
	public void onClick(View v) {
		// Every click is reported to OrderService before it is handled.
		OrderService.getInstance(getApplicationContext()).onUserActivity();
		switch (v.getId()) {
		case R.id.but_delivery_ok:
			customerPhone = phoneEdit.getText().toString().trim();
			// Delivery and pickup require a phone and show a toast when it is missing; TOGO can be
			// saved without one.
			if(customerPhone.trim().equals("") && (deliveryType.equals("DELIVERY") || deliveryType.equals("PICKUP"))){
				showDeliveryToast();
			}else{
				saveDelivery();
			}
			break;
		// Cancel leaves without writing anything to the bill.
		case R.id.but_delivery_esc:
			super.onBackPressed();
			break;
		case R.id.select_report_date:
			sendSelectDate();
			break;
		case R.id.select_report_time:
			sendSelectTime();
			break;
		}
	}
}

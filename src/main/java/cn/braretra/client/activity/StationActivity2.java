package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.CardTransaction;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of one table between the table screen and the ordering screen. It finds the
 * table's open order (or numbers a new one), opens the ordering screen on it, and acts on what
 * that screen hands back (result 77): a "fire" command sends the table's lines to the kitchen,
 * "check" prints the check, "pay" shows the bill, whose buttons open the payment (cash or card),
 * the split, the driver, the bill cancel, the table change or the ordering screen again. Leaving
 * frees the table's lock and answers the table screen with 22.
 */
public class StationActivity2 extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code of the ordering screen, which answers with 77.
	 */
	private static final int REQUEST_STATION = 76;

	String floorId;
	String tableId;
	boolean isTakeaway;
	/**
	 * Starts as "" rather than null, so the equals check in openPayment works before any order is
	 * found.
	 */
	String currentOrderId = "";
	private String tabStatus = "";
	private String orderType;
	List<Order> orders = new ArrayList<Order>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns true, nothing is bound and no order is opened.
		if (shouldSkipCreate()) {
			return;
		}
		Intent intent = getIntent();
		floorId = intent.getStringExtra("floorId");
		tableId = intent.getStringExtra("tabid");
		isTakeaway = intent.getBooleanExtra("takeaway", false);
		bindViews();
		// OpenTableTask then calls openStation, or exitStation on failure.
		new OpenTableTask(this).execute();
	}

	/** Opens the ordering screen on the table's order. */
	void openStation() {
		Intent intent = new Intent(this, StationActivity.class);
		intent.putExtra("tabid", tableId);
		intent.putExtra("floorId", floorId);
		intent.putExtra("takeaway", isTakeaway);
		intent.putExtra("tabStatus", tabStatus);
		intent.putExtra("ordtype", orderType);
		intent.putExtra("currOrderId", currentOrderId);
		startActivityForResult(intent, REQUEST_STATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every other screen's answer is handled in onSessionResult.
		if (requestCode != REQUEST_STATION) {
			onSessionResult(requestCode, resultCode, data);
			return;
		}
		String command = "";
		// Only result 77 carries an order and a command. Any other result leaves command empty and
		// ends the session.
		if (resultCode == 77) {
			currentOrderId = data.getStringExtra("currOrderId");
			tabStatus = data.getStringExtra("tabStatus");
			orderType = data.getStringExtra("ordtype");
			command = data.getStringExtra("command");
			// Lines held for the table replace the session's lines; a null answer keeps the
			// current ones.
			List<Order> saved = OrderService.loadOrders(floorId, tableId);
			if (saved != null) {
				orders = saved;
			}
			refreshOrderList();
		}
		if ("fire".equals(command)) {
			// Uses the same task as exitStation, with true for the "fire" command.
			new CloseTableTask(this).execute(true);
		} else if ("check".equals(command)) {
			new CheckOrderIdTask(this).execute(currentOrderId);
		} else if (!"pay".equals(command)) {
			exitStation();
		}
	}

	/** Frees the table and goes back to the table screen with 22. */
	void exitStation() {
		new CloseTableTask(this).execute(false);
	}

	/**
	 * Each of these screens answers with its own result code (70, 55, 49, 38, 12), which
	 * onSessionResult checks.
	 */
	private static final int REQUEST_PAYMENT = 69;
	private static final int REQUEST_SPLIT = 54;
	private static final int REQUEST_DRIVER = 48;
	private static final int REQUEST_CANCEL_BILL = 37;
	private static final int REQUEST_CHANGE_TABLE = 11;

	/** The order id the check was resolved to (CheckOrderIdTask). */
	String resolvedOrderId;
	/** The bill's total as the payment screen counts it; a card is charged the total it returns. */
	double totalDue;
	/** The lines of the last sync the server answered (SyncOrderItemsTask). */
	List tempOrders = new ArrayList();
	/** The local bills: the payment and split screens get the order's bill from it. */
	DoBusinessDbHelper paymentDao;

	// the card payment: the swiped card, the request sent and the payment host's answer (PayTask)
	String originalOrderId;
	StringBuilder cardBuffer = new StringBuilder();
	String cardRequest;
	String cardMaskedPan;
	String cardExpiry;
	String cardHolder;
	String cardTrack;
	String paymentError;
	String receiptNo;
	String transactionSeq;
	String approvedCardNumber;
	String approvedExpiry;
	String approvedHolder;
	String transactionType;
	double approvedAmount;
	CardTransaction cardTransaction = new CardTransaction();
	boolean printRequested;
	boolean billClosed;

	// the payment taken: "PAY", the amount, "CASH" or "CHARGE", and the tip of the payment screen
	String payCommand;
	double paidAmount;
	String paymentMethod;
	boolean paid;
	double paymentTip;

	CheckBox chooseAllBox;
	private ListView orderList;
	private TextView selectedText;
	private TextView paymentText;

	private void bindViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.table_session);
		paymentDao = new DoBusinessDbHelper(getApplicationContext());
		orderList = (ListView) findViewById(R.id.session_order_list);
		// Multiple-choice mode lets each line be ticked on its own.
		orderList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		orderList.setOnItemClickListener(new SessionLineClickListener(this));
		chooseAllBox = (CheckBox) findViewById(R.id.session_choose_all);
		chooseAllBox.setOnClickListener(this);
		selectedText = (TextView) findViewById(R.id.session_selected);
		paymentText = (TextView) findViewById(R.id.session_payment);
		for (int id : new int[] { R.id.btn_session_order, R.id.btn_session_check, R.id.btn_session_cash, R.id.btn_session_card,
				R.id.btn_session_split, R.id.btn_session_driver, R.id.btn_session_cancel_bill,
				R.id.btn_session_change_table, R.id.btn_session_back }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (paymentDao != null) {
			paymentDao.close();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.session_choose_all:
			// Every line takes the state of the choose-all box.
			for (int i = 0; i < orders.size(); i++) {
				orderList.setItemChecked(i, chooseAllBox.isChecked());
			}
			updateManageBar();
			break;
		case R.id.btn_session_order:
			openStation();
			break;
		case R.id.btn_session_check:
			new CheckOrderIdTask(this).execute(currentOrderId);
			break;
		case R.id.btn_session_cash:
			openPayment("cash");
			break;
		case R.id.btn_session_card:
			openPayment("charge");
			break;
		case R.id.btn_session_split:
			openSplitBill();
			break;
		case R.id.btn_session_driver:
			Intent driver = new Intent(this, EditDriverActivity.class);
			driver.putExtra("ordnumid", currentOrderId);
			startActivityForResult(driver, REQUEST_DRIVER);
			break;
		case R.id.btn_session_cancel_bill:
			Intent cancel = new Intent(this, DeleteBillListActivity.class);
			cancel.putExtra("mBillnumid", currentOrderId);
			OrderService.LoginInfo login = OrderService.getLoginInfo();
			// Without a login, the user id sent is empty.
			cancel.putExtra("userid", login == null ? "" : login.code);
			startActivityForResult(cancel, REQUEST_CANCEL_BILL);
			break;
		case R.id.btn_session_change_table:
			if (isTakeaway) {
				new LoadTablesTask(this).execute();
			} else {
				Intent change = new Intent(this, ChangeTableActivity.class);
				change.putExtra("srcfloorNum", floorId);
				change.putExtra("currOrderId", currentOrderId);
				change.putExtra("srcTableId", tableId);
				// Sent as false for a table; the value comes back and is passed to MoveTableTask.
				change.putExtra("togo_switch_here", false);
				startActivityForResult(change, REQUEST_CHANGE_TABLE);
			}
			break;
		case R.id.btn_session_back:
			exitStation();
			break;
		}
	}

	/**
	 * The payment screen takes the bill and its lines; status "cash" or "charge". The bill is the
	 * one the delivery editor filled for this order, else the local copy.
	 */
	private void openPayment(String status) {
		// The local bill is read only when none is held or the held one belongs to another order.
		if (currentBill == null || !currentOrderId.equals(currentBill.getBillNo())) {
			currentBill = paymentDao.getBill(currentOrderId);
		}
		Intent intent = new Intent(this, PaymentInterface.class);
		intent.putExtra("mIsTakeaway", isTakeaway);
		intent.putExtra("status", status);
		intent.putExtra("mOrders", orders.toArray());
		startActivityForResult(intent, REQUEST_PAYMENT);
	}

	/** The split screen reads the table's lines from the session. */
	private void openSplitBill() {
		// Saved first because the split screen reads the lines from the table, not from the
		// intent.
		OrderService.saveOrders(floorId, tableId, orders);
		currentBill = paymentDao.getBill(currentOrderId);
		Intent intent = new Intent(this, SplitBillActivity.class);
		intent.putExtra("floorNum", floorId);
		intent.putExtra("tableNo", tableId);
		intent.putExtra("billtype", orderType);
		// The guest count is the first line's, or 1 for a bill without lines.
		intent.putExtra("mGuestNum", String.valueOf(orders.isEmpty() ? 1 : orders.get(0).getGuestNum()));
		intent.putExtra("currOrderId", currentOrderId);
		startActivityForResult(intent, REQUEST_SPLIT);
	}

	private void onSessionResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAYMENT && resultCode == 70) {
			// Falls back to totalDue when the payment screen sends no total.
			double total = data.getDoubleExtra("totalPriceContainsTax", totalDue);
			paymentTip = TextUtil.toDouble(data.getStringExtra("tips"));
			// Any status other than "cash" (case ignored) is treated as a card payment.
			if ("cash".equalsIgnoreCase(data.getStringExtra("status"))) {
				payCommand = "PAY";
				paidAmount = total;
				paymentMethod = "CASH";
				// paid is set before the display update, so the screen shows the amount paid
				// instead of the amount due.
				paid = true;
				updatePaymentDisplay();
				recordPayment();
			} else {
				cardMaskedPan = data.getStringExtra("maskedPAN");
				cardExpiry = data.getStringExtra("expiryDate");
				cardHolder = data.getStringExtra("cardHolderName");
				cardTrack = data.getStringExtra("track");
				// The card is charged this returned total.
				totalDue = total;
				new PayTask(this).execute();
			}
		} else if (requestCode == REQUEST_SPLIT && resultCode == 55) {
			currentOrderId = data.getStringExtra("currOrderId");
			orders = OrderService.loadOrders(floorId, tableId);
			refreshOrderList();
		} else if (requestCode == REQUEST_DRIVER && resultCode == 49) {
			refreshOrderList();
		} else if (requestCode == REQUEST_CANCEL_BILL && resultCode == 38) {
			new VoidBillTask(this).execute(data.getStringExtra("reasonId"), data.getStringExtra("reason"),
					data.getStringExtra("userId"));
		} else if (requestCode == REQUEST_CHANGE_TABLE && resultCode == 12) {
			// The take-away flag travels as "true" or "false" text, the third value MoveTableTask
			// reads.
			new MoveTableTask(this).execute(data.getStringExtra("dstTableId"), data.getStringExtra("dstFloorId"),
					String.valueOf(data.getBooleanExtra("togo_switch_here", false)));
		}
	}

	/** The table now holds the order: the ordering screen opens on it. */
	void onTableChanged(String dstTableId, String dstFloorId, String orderId) {
		// Lines already held for the destination come first, then this session's. With none held
		// (null), the session's lines stay as they are.
		List kept = OrderService.loadOrders(dstFloorId, dstTableId);
		if (kept != null) {
			kept.addAll(orders);
			orders = kept;
		}
		// The old table's lines are cleared before the ids switch, so the clear hits the old table
		// and the save below hits the new one.
		OrderService.saveOrders(floorId, tableId, new ArrayList<Order>());
		tableId = dstTableId;
		floorId = dstFloorId;
		// After a move the session is always a table, no longer a take-away.
		isTakeaway = false;
		currentOrderId = orderId;
		OrderService.saveOrders(floorId, tableId, orders);
		openStation();
	}

	/** The bill is closed (paid or cancelled): the table keeps no lines and the session ends. */
	void onBillClosed() {
		billClosed = true;
		// With no lines held, the next OpenTableTask for this table reads the order's lines from
		// the server.
		OrderService.saveOrders(floorId, tableId, new ArrayList<Order>());
		exitStation();
	}

	/** Shows the lines with the total; the total is taxed as the payment screen taxes it. */
	final void refreshOrderList() {
		List<String> lines = new ArrayList<String>();
		for (Order order : orders) {
			// For example, quantity 2 of "Tea" at 1.5 shows "2 x Tea   3.00", and quantity 1.5
			// shows as "1.5".
			lines.add(TextUtil.formatWithPattern("#0.##", order.getQty()) + " x " + order.getName() + "   "
					+ TextUtil.formatWithPattern("#0.00", order.getPrice() * order.getQty()));
		}
		totalDue = billTotal(orders);
		orderList.setAdapter(new ArrayAdapter<String>(this, R.layout.session_order_item, lines));
		// Every line starts ticked, matching the choose-all box.
		for (int i = 0; i < lines.size(); i++) {
			orderList.setItemChecked(i, true);
		}
		chooseAllBox.setChecked(true);
		((TextView) findViewById(R.id.session_title)).setText(getString(R.string.session_title,
				isTakeaway ? getString(R.string.takeaway) : tableId, currentOrderId));
		updatePaymentDisplay();
		updateManageBar();
	}

	/** The lines' total with tax on the taxable ones, to the cent, as the payment screen counts it. */
	static double billTotal(List<Order> lines) {
		// The rate is a percentage; text that is not a number throws NumberFormatException.
		double tax = Double.parseDouble(AppSettings.companyInfo.getTaxRate());
		double sub = 0, taxable = 0;
		for (Order order : lines) {
			// Discounts reduce the subtotal, but tax is taken on type-1 lines before discount.
			// Example at rate 8: a type-1 line of 10.00 × 1 and a type-0 line of 5.00 × 2 with
			// discount 1.00 give sub 19.00 and taxable 10.00, so the total is 19.80.
			sub += order.getUnitPrice() * order.getQuantity() - order.getDiscount();
			if (order.getType() == 1) {
				taxable += order.getUnitPrice() * order.getQuantity();
			}
		}
		// Rounded to the cent by formatting with two decimals and parsing back.
		return TextUtil.toDouble(TextUtil.formatWithPattern("#0.00", sub + taxable * tax * 0.01));
	}

	/** The lines ticked in the list; all are ticked when the list is shown. */
	List<Order> getSelectedOrders() {
		List<Order> selected = new ArrayList<Order>();
		// A position that was never ticked reads as false.
		SparseBooleanArray checked = orderList.getCheckedItemPositions();
		for (int i = 0; i < orders.size(); i++) {
			if (checked.get(i)) {
				selected.add(orders.get(i));
			}
		}
		return selected;
	}

	final void updateManageBar() {
		selectedText.setText(getString(R.string.session_selected, getSelectedOrders().size()));
	}

	final void updatePaymentDisplay() {
		if (paid) {
			paymentText.setText(getString(R.string.session_paid, paymentMethod, paidAmount));
		} else {
			paymentText.setText(getString(R.string.session_total_due, totalDue));
		}
	}

	/** Records the payment taken on the server, which closes the bill and frees the table. */
	final void recordPayment() {
		new PaymentTask(this).execute();
	}

	/** Asks to print the check of the whole table, with its total. */
	final void printCheck() {
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.title_sure_to_check_bill, totalDue));
		// Dialog id 4 is the one onDialogConfirmed answers with PrintCheckTask.
		showAppDialogWithArgs(4, bundle);
	}

	@Override
	public void onDialogConfirmed(int id) {
		if (id == 4) {
			new PrintCheckTask(this).execute();
		}
	}

	/**
	 * The order argument is not used; the list is redrawn from the current lines.
	 */
	void applySavedOrder(Order order) {
		refreshOrderList();
	}

	void applySyncedOrders(List synced) {
		orders = synced;
		refreshOrderList();
	}
}

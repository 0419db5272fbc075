/*
 * Splits the orders of one floor and table into labelled groups A, B, C and so on, shows each
 * group with its service-inclusive total, and saves the result. onCreate loads the orders, labels
 * all of them A and creates labels A and B. The plus, minus and label buttons then change
 * splitLabels and the orders' labels, and refreshViews rebuilds every group view from those two
 * lists. buildBill, applyOrderInfo, resolveBillNumber, removeEmptySplits and saveAndFinish all
 * work on the same shared fields: tableNo, floorNum, billType, serviceRate and the orders list.
 */
package cn.braretra.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.ListViewHelper;
import cn.braretra.util.PrintDispatcher;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SplitBillActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView countText;

	/**
	 * All orders of the table; each one carries its split label, and group totals are recomputed
	 * from this list on every refresh.
	 */
	List<Order> orders = new ArrayList<Order>();

	/**
	 * Labels in display order; index 0 is the group that orders fall back to when the last label
	 * is removed, and removeLastSplit never lets the list drop below one entry.
	 */
	List<String> splitLabels = new ArrayList<String>();

	/**
	 * Order whose label popup was opened, taken from the tag of the clicked view; it stays
	 * unchanged when the clicked view has no tag.
	 */
	Order selectedOrder;

	CustomerDatabase dataHelper;

	/**
	 * Stays 0 until the split-all button is pressed, which sets it to 1 before opening the label
	 * popup.
	 */
	int mode = 0;

	String tableNo = "";
	String currentOrderId;

	int guestNum = 1;

	ProgressDialog progressDialog;

	DoBusinessDbHelper orderStore;

	private LinearLayout newOrdersLayout;
	private LinearLayout firstOrdersLayout;
	private LinearLayout numbersLayout;
	PrintDispatcher printDispatcher;

	private String floorNum = "";

	private String billType = "";

	private List spareOrders = new ArrayList();

	/**
	 * Rebuilt from scratch by buildSplitGroups, with one SplitBillState per label in splitLabels
	 * order.
	 */
	private List splitGroups = new ArrayList();

	boolean taxIncluded = "1".equals(AppSettings.menuLanguage);
	/**
	 * Parsed once when the activity is constructed, so a rate changed later is not picked up, and
	 * a non-numeric rate string makes construction throw NumberFormatException.
	 */
	double serviceRate = Double.parseDouble(AppSettings.companyInfo.getServiceRate());

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Minus removes the last label and plus adds the next one; refreshViews then rebuilds the
		// groups from the new label list.
		case R.id.split_bill_jian_btn:
			removeLastSplit();
			refreshViews();
			break;
		case R.id.split_bill_shu_btn:
			addSplit();
			refreshViews();
			break;
		case R.id.split_bill_all_btn:
			// This button has no view tag, so the popup lists every label.
			mode = 1;
			showLabelPopup(v);
			break;
		case R.id.no_edit_button:
			finish();
			break;
		case R.id.yes_edit_button:
			new SplitBillSaveTask(SplitBillActivity.this).execute("");
			break;
		default:
			break;
		}
	}

	PopupWindow labelPopup;

	/**
	 * Toggles the label popup: a call while it is showing only dismisses it. The list offers every
	 * label except the one the tagged order already has, so with labels A, B, C and an order on B
	 * it lists A and C.
	 */
	void showLabelPopup(View src) {
		if (labelPopup == null || !labelPopup.isShowing()) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.floor_label_list, null);
			ListView laberList = (ListView) layout
					.findViewById(R.id.floor_label_listView);

			String old = "";
			if (src.getTag() != null) {
				selectedOrder = (Order) src.getTag();
				old = selectedOrder.getSplitLabel();
			}
			List list = new ArrayList();
			for (Object o : splitLabels) {
				String x = (String) o;
				if (!x.equals(old))
					list.add(x);
			}
			laberList.setAdapter(new SplitBillLabelAdapter(this, this, list));
			laberList.setOnItemClickListener(new SplitBillItemClickListener(
					this));
			// Fixed width of 130 pixels and focusable; a background drawable is set because
			// PopupWindow relies on one to close on an outside touch.
			labelPopup = new PopupWindow(layout, 130, LayoutParams.WRAP_CONTENT,
					true);
			labelPopup.setBackgroundDrawable(new BitmapDrawable());
			labelPopup.showAsDropDown(src);
		} else {
			labelPopup.dismiss();
		}
	}

	/**
	 * The order amounts are summed into the pre-service subtotal. Example: a subtotal of 100 with a
	 * rate of 10 gives a service fee of 10 and a rounded amount of 110.
	 */
	final Bill buildBill(String billNo) {

		double subtotal = 0;

		for (Object o : orders) {
			Order order = (Order) o;
			subtotal = TextUtil.addDecimal(subtotal, order.getAmount());

		}

		// The fee is subtotal × rate / 100 and the inclusive amount is subtotal × (1 + rate /
		// 100), both computed through the TextUtil decimal helpers rather than plain double
		// arithmetic.
		double serviceCharge = TextUtil.multiplyDecimal(Double.valueOf(subtotal),
				TextUtil.multiplyDecimal(Double.valueOf(0.01), Double.valueOf(serviceRate))).doubleValue();
		double inserviceCharge = TextUtil.multiplyDecimal(Double.valueOf(subtotal),
				TextUtil.addDecimal(Double.valueOf(1), TextUtil.multiplyDecimal(Double.valueOf(0.01), Double.valueOf(serviceRate)))).doubleValue();

		// Only the inclusive amount is rounded per amountAutoRound; the total and the service fee
		// are stored unrounded.
		inserviceCharge = TextUtil.toDouble(TextUtil.roundAmount(""
				+ inserviceCharge, AppSettings.amountAutoRound));

		// Guest count comes from the first order, or is 1 when there are no orders.
		int guestCount = orders.size() > 0 ? orders.get(0).getGuestNum()
				: 1;
		
		Bill bill = new Bill();
		// An existing currentBill is updated in place instead of the fresh Bill, so its other
		// fields are kept.
		if(currentBill!=null)
			bill = currentBill;
		bill.setBillNo(billNo);
		bill.setTableNo(tableNo);
		bill.setTotal("" + subtotal);
		bill.setRoundedAmount("" + inserviceCharge);
		bill.setGuestCount(guestCount);

		bill.setServiceRate("" + serviceRate);
		bill.setServiceFee("" + serviceCharge);

		bill.setTableName(tableNo);
		bill.setBillType(billType);
		bill.setShopId(OrderService.getCurrentShop().id);
		bill.setShopName(OrderService.getCurrentShop().name);
		bill.setFloorNum(floorNum);
		// Overwrites the rate set above with the configured rate string as it stands.
		bill.setServiceRate(AppSettings.companyInfo.getServiceRate());
		bill.setCompanyCode(AppSettings.companyInfo.getCompanyCode());
		bill.setPosId(TextUtil.defaultIfEmpty(AppSettings.posId, "1"));
		bill.setDrawerId(AppSettings.drawerId);
		return bill;
	}

	/**
	 * Fills a split-off order before it is saved and marks it with status R; values from
	 * currentBill take precedence over the activity's own when a bill exists.
	 */
	void applyOrderInfo(Order nw, String rnewOrderId) {
		String shopId = "", shopName = "";
		if (OrderService.getCurrentShop() != null) {
			shopId = OrderService.getCurrentShop().id;
			shopName = OrderService.getCurrentShop().name;
		}
		// An order with idType 1 takes back its previous id; any other type gets a new random
		// UUID.
		if (nw.getIdType() == 1) {
			nw.setOrderId(nw.getPrevOrderId());
		} else {

			nw.setOrderId(UUID.randomUUID().toString());

		}
		nw.setPosId(TextUtil.defaultIfEmpty(AppSettings.posId, "1"));
		// When there is a current bill, its bill type (HERE when blank), rate, table and floor are
		// used, and its remark is copied only when that bill has a table number.
		if(currentBill!=null){
			nw.setBillType(TextUtil.defaultIfEmpty(currentBill.getBillType(), "HERE"));
			nw.setServiceRate(TextUtil.toDouble(currentBill.getServiceRate()));
			nw.setTableNo(currentBill.getTableNo());
			nw.setFloorNo(currentBill.getFloorNo());
			if(!TextUtil.isBlank(currentBill.getTableNo())){
				nw.setRemark(currentBill.getRemark());
			}
		}else{
			nw.setBillType(billType);
		}
		nw.setShopId(shopId);
		nw.setShopName(shopName);
		nw.setTableName(tableNo);
		nw.setGuestNum(guestNum);
		// setRate always takes the activity rate, even when setServiceRate above took the bill's
		// rate.
		nw.setRate(serviceRate);
		// The service amount is amount × rate / 100, so an amount of 20 at a rate of 10 gives 2.
		nw.setServiceAmount(TextUtil.multiplyDecimal(Double.valueOf(nw.getAmount()),
				TextUtil.multiplyDecimal(Double.valueOf(0.01), Double.valueOf(serviceRate))).doubleValue());
		nw.setFloor(floorNum);
		nw.setDrawerId(AppSettings.drawerId);
		nw.setBillNo(rnewOrderId);
		nw.setStatus("R");
	}


	/**
	 * Moves every marked order to the given label and clears its mark, so the next selection
	 * starts empty.
	 */
	void markSelectedOrders(String label) {
		for (Object x : orders) {
			Order o = (Order) x;
			if (o.isMarked()) {
				o.setSplitLabel(label);
				o.setMarked(false);
			}
		}
	}

	/**
	 * Does nothing when only one label is left. Otherwise the last label's orders move to the
	 * first label (with A, B, C the orders on C join A), and then C is dropped.
	 */
	private void removeLastSplit() {
		if (splitLabels.size() > 1) {
			String lastSplit = splitLabels.get(splitLabels.size() - 1);
			int deletePoint = splitLabels.size() - 1;
			for (Object x : orders) {
				Order o = (Order) x;
				if (o.getSplitLabel().equals(lastSplit))
					o.setSplitLabel(splitLabels.get(0));
			}
			splitLabels.remove(deletePoint);
			// The count text and the buttons are refreshed to match the shorter list.
			countText.setText(":  " + splitLabels.size());
			refreshNumberButtons();
			refreshViews();
		}
	}

	/**
	 * The next label is the last label's first character plus one, so A, B is followed by C. An
	 * empty list gets both A and B at once, which is how onCreate starts with two groups.
	 */
	private void addSplit() {

		if (splitLabels.size() > 0) {
			String lastLabel = splitLabels.get(splitLabels.size() - 1);
			char ss = lastLabel.charAt(0);
			ss++;
			splitLabels.add(ss + "");
		} else {
			splitLabels.add("A");
			splitLabels.add("B");
		}

		countText.setText(":  " + splitLabels.size());
		refreshNumberButtons();
	}

	/**
	 * Recreates one 80-pixel button per label in list order, each with its own
	 * SplitBillButtonListener bound to this activity.
	 */
	private void refreshNumberButtons() {
		numbersLayout.removeAllViews();
		for (Object x : splitLabels) {
			Button t = new Button(this);
			t.setText((String) x);
			t.setOnClickListener(new SplitBillButtonListener(this));
			t.setWidth(80);
			t.setTextSize(18);
			t.setTextColor(getResources().getColor(R.color.green_blue));
			t.setBackgroundResource(R.drawable.catx_btn_0_selector);
			numbersLayout.addView(t);
		}
	}

	final void refreshViews() {
		rebuildSplitViews();
	}

	/**
	 * Clears both containers and rebuilds the groups. The first group goes into firstOrdersLayout;
	 * every later group goes into newOrdersLayout, because the first container already has a child
	 * by then.
	 */
	private void rebuildSplitViews() {
		firstOrdersLayout.removeAllViews();
		newOrdersLayout.removeAllViews();
		buildSplitGroups();

		for (Object x : this.splitGroups) {
			SplitBillState state = (SplitBillState) x;

			LayoutInflater inflater = LayoutInflater.from(SplitBillActivity.this);
			View v = inflater.inflate(R.layout.split_bill_new_bill_layout, null);

			ListView orderListView = (ListView) v
					.findViewById(R.id.split_bill_new_bill_listview);
			TextView needPay = (TextView) v
					.findViewById(R.id.split_bill_new_bill_needpay);
			TextView number = (TextView) v
					.findViewById(R.id.split_bill_new_bill_number);
			// The amount is formatted to two decimals and parsed back before it fills the pay_TTL
			// string.
			needPay.setText(getString(R.string.pay_TTL, TextUtil.toDouble(TextUtil.formatWithPattern(
					"#0.00", state.getAmount()))));
			number.setText("#" + state.getLabel());

			SplitBillOrderAdapter soa = new SplitBillOrderAdapter(
					SplitBillActivity.this, this, state.getItems());
			orderListView.setAdapter(soa);
			ListViewHelper.setListViewHeight(orderListView);

			if (firstOrdersLayout.getChildCount() >= 1) {
				newOrdersLayout.addView(v);
			} else {
				firstOrdersLayout.addView(v);
			}
		}
	}

	/**
	 * For each label in order, collects its orders and their summed amount, then adds service and
	 * rounds. Orders of 30 and 20 on B with a rate of 10 give 50 × 1.1 = 55 before rounding; a
	 * label with no orders still gets a state, with an empty item list.
	 */
	private void buildSplitGroups() {
		splitGroups.clear();
		for (Object s : splitLabels) {
			String label = (String) s;
			double amount = 0;
			List items = new ArrayList();
			for (Object o : orders) {
				Order order = (Order) o;
				if (order.getSplitLabel().equals(label)) {
					amount = TextUtil.addDecimal(Double.valueOf(amount), Double.valueOf(order.getAmount())).doubleValue();
					items.add(order);
				}
			}
			double inserviceCharge = TextUtil.multiplyDecimal(Double.valueOf(amount),
					TextUtil.addDecimal(Double.valueOf(1), TextUtil.multiplyDecimal(Double.valueOf(0.01), Double.valueOf(serviceRate)))).doubleValue();

			inserviceCharge = TextUtil.toDouble(TextUtil.roundAmount(inserviceCharge+"", AppSettings.amountAutoRound));

			SplitBillState state = new SplitBillState(this);
			state.setAmount(inserviceCharge);
			state.setLabel(label);
			state.setItems(items);

			splitGroups.add(state);
		}
	}

	/**
	 * Dismisses any dialog still showing before creating a new one, so only one is on screen; it
	 * is not cancelable, so the back key cannot close it.
	 */
	final void showProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(SplitBillActivity.this);
		progressDialog.setTitle(getString(R.string.btn_splitCheck));
		progressDialog.setMessage(getString(R.string.splitcheck_dialog));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before any view setup when the base class says to skip creation.
		if (this.shouldSkipCreate())
			return;

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.split_bill_layout);

		orderStore = new DoBusinessDbHelper(getApplicationContext());
		dataHelper = new CustomerDatabase(getApplicationContext());
		printDispatcher = new PrintDispatcher(SplitBillActivity.this);

		countText = (TextView) findViewById(R.id.split_bill_shu_txt);

		findViewById(R.id.split_bill_shu_btn).setOnClickListener(this);
		findViewById(R.id.split_bill_all_btn).setOnClickListener(this);
		findViewById(R.id.split_bill_jian_btn).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);
		findViewById(R.id.yes_edit_button).setOnClickListener(this);

		newOrdersLayout = (LinearLayout) findViewById(R.id.split_bill_new_orders_layout);
		firstOrdersLayout = (LinearLayout) findViewById(R.id.split_bill_first_orders_layout);
		numbersLayout = (LinearLayout) findViewById(R.id.split_bill_numbers_layout);

		Intent i = getIntent();

		// Extras may be absent; only billType and currentOrderId get defaults here.
		floorNum = i.getStringExtra("floorNum");

		billType = i.getStringExtra("billtype");
		if (TextUtil.isBlank(billType))
			billType = "HERE";
		tableNo = i.getStringExtra("tableNo");
		guestNum = TextUtil.parseIntSafe(i.getStringExtra("mGuestNum"));
		currentOrderId = i.getStringExtra("currOrderId");
		// A missing order id falls back to a fixed id containing X, the marker that
		// resolveBillNumber looks for.
		if (TextUtil.isBlank(currentOrderId))
			currentOrderId = "20121101X1234";
		
		List old = OrderService.loadOrders(
				floorNum, tableNo);
		
		// 显示刚进入时所有订单A
		for (Object o : old) {
			Order order = (Order) o;
			order.setSplitLabel("A");
		}
		// Every order starts on A and addSplit then creates A and B, so group B starts empty.
		orders.addAll(old);
		addSplit();
		rebuildSplitViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a create that returned early before the helper was opened.
		if (orderStore != null)
			orderStore.close();
	}

	/**
	 * Writes every order with its label back for this floor and table, then returns result code 55
	 * with currOrderId to the caller.
	 */
	final void saveAndFinish() {
		OrderService.saveOrders(floorNum, tableNo, orders);
		Intent intent = new Intent();
		intent.putExtra("currOrderId", currentOrderId);
		this.setResult(55, intent);
		finish();
	}

	/**
	 * Drops split labels that no order uses.
	 */
	final void removeEmptySplits() {
		List emptySplit = new ArrayList();
		// Counts each label's orders and keeps the indices of labels that have none as strings;
		// with A, B, C and no order on B, it records "1".
		for (int i = 0, len = splitLabels.size(); i < len; i++) {
			int count = 0;
			for (Object x : orders) {
				Order o = (Order) x;
				if (o.getSplitLabel().equals(splitLabels.get(i))) {
					count++;
				}
			}
			if (count == 0)
				emptySplit.add(i + "");
		}

		if (emptySplit.size() > 0) {
			// remove from the highest index down so earlier indexes stay valid
			for (int j = emptySplit.size() - 1; j >= 0; j--) {
				String nn = (String) emptySplit.get(j);
				splitLabels.remove(TextUtil.parseIntSafe(nn));
			}
		}
	}

	/**
	 * Replaces a temporary bill number (containing "X") with a new number
	 * from the stored counter and moves the saved orders to it.
	 */
	protected String resolveBillNumber(String billNo) {
		String newOrderId = "";
		String rnewOrderId = billNo;
		// Numbers without X are returned unchanged.
		if (billNo.indexOf("X") != -1) {
			// The counter is stored before the rows are moved, so each temporary number gets a new
			// value; a last id of 41 gives 42, prefixed with the company code.
			int lastUseOrderNo = AppSettings.getLastOrderId(getApplicationContext());
			newOrderId = (lastUseOrderNo + 1) + "";
			AppSettings.setLastOrderId(getApplicationContext(),
					lastUseOrderNo + 1);

			rnewOrderId = AppSettings.companyInfo.getCompanyCode() + newOrderId;

			// Detail rows are moved to the new number first, then the order rows.
			orderStore.reassignDetailOrder(billNo, rnewOrderId);

			orderStore.reassignOrderId(billNo, rnewOrderId);
		}

		return rnewOrderId;
	}
}

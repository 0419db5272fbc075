/*
 * Saves a split bill in the background. runSave drops empty splits and gives each split label a
 * bill number: the first slot gets the current bill, the others get new numbers. It then relabels
 * every order from its old split label to the new number, stores orders and bills, and prints each
 * split. AppSettings.giveBillAfterFired chooses between two storage paths: CashDrawerHelper plus
 * orderStore with modification printing and per-split commits, or orderStore alone. onPreExecute
 * shows the progress dialog; onSaved closes the stores, then finishes or shows a network error
 * toast.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.ModifyResult;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SplitBillSaveTask extends AsyncTask<String, Integer, Boolean> {
	final SplitBillActivity activity;

	SplitBillSaveTask(SplitBillActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	protected Boolean runSave(String... params) {
		try {
			activity.removeEmptySplits();

			// Copies the labels before renumbering, because the relabel loop below matches orders
			// against these old labels by index.
			List<String> oldTagList = new ArrayList<String>();
			oldTagList.addAll(activity.splitLabels);

			// A current id containing "X" is replaced with a bill number, and any other id is
			// kept. Either way, slot 0 of splitLabels takes currentOrderId, so the first split
			// stays on the current bill.
			if (activity.currentOrderId.contains("X")) {
				if (AppSettings.giveBillAfterFired) {
					activity.currentOrderId = KitchenPrinter
							.newBillNumber();
				} else {
					activity.currentOrderId = activity
							.resolveBillNumber(activity.currentOrderId);
				}
				activity.splitLabels.set(0,
						activity.currentOrderId);
			} else {
				activity.splitLabels.set(0,
						activity.currentOrderId);
			}
			// Every slot after 0 gets a new bill number, from newBillNumber or from
			// resolveBillNumber called with a fixed literal. Labels [A, B, C] become [current,
			// new, new].
			if (activity.splitLabels.size() > 1) {
				int tabCount = activity.splitLabels.size();
				for (int ii = 0; ii < tabCount; ii++) {
					if (ii > 0) {
						String newBill;
						if (AppSettings.giveBillAfterFired)
							newBill = KitchenPrinter.newBillNumber();
						else
							newBill = activity
									.resolveBillNumber("20121101X1234");
						activity.splitLabels
								.set(ii, newBill);
					}
				}
			}
			int orderCount = activity.orders.size();
			int tabCount = oldTagList.size();
			// Index ii pairs old label ii with new label ii. With old labels [A, B] and new [1001,
			// 1002], every order labeled B moves to 1002.
			for (int ii = 0; ii < tabCount; ii++) {
				for (int jj = 0; jj < orderCount; jj++) {
					String sp_old = oldTagList.get(ii);
					String orderSp = activity.orders.get(jj).getSplitLabel();
					if (sp_old.equals(orderSp)) {
						activity.orders.get(jj)
								.setSplitLabel(
										activity.splitLabels
												.get(ii));
					}
				}
			}

			if (AppSettings.giveBillAfterFired) {
				for (String sp : activity.splitLabels) {
					for (Order o : activity.orders) {
						// Orders are cloned before they are stored, so the in-memory list is not
						// changed by applyOrderInfo.
						Order partiOrder = (Order) o.clone();
						// Orders that already have an id are moved to split sp. Orders without one
						// are new: they get order info for sp, are stored in both CashDrawerHelper
						// and orderStore, each modification is sent to the kitchen printer, and
						// the split's bill is committed.
						if (partiOrder.getSplitLabel().equals(sp)) {
							if (!TextUtil.isBlank(partiOrder.getOrderId())) {
								CashDrawerHelper.moveOrder(sp,
										partiOrder.getOrderId());
							} else {
								activity.applyOrderInfo(partiOrder,
										sp);
								CashDrawerHelper.addOrder(partiOrder);
								activity.orderStore
										.addOrder(partiOrder);

								List<ModifyResult> modiList = partiOrder
										.getModifyResults();
								for (ModifyResult modiData : modiList) {
									KitchenPrinter.printModification(
											partiOrder.getItemCode(),
											activity.tableNo,
											partiOrder.getOrderId(),
											modiData.getItemName(),
											modiData.getModifyType(),
											String.valueOf(modiData
													.getQty()));
								}

								CashDrawerHelper
										.commitBill(sp);
							}
						}
					}
					// Splits other than the current bill always get a new bill record. The current
					// bill's record is added only when orderStore has none, so it is not stored
					// twice.
					if (!activity.currentOrderId.equals(sp)) {
						activity.orderStore
								.addBill(activity
										.buildBill(sp));
					} else {
						if (activity.orderStore
								.findBill(activity.currentOrderId) == null) {
							activity.orderStore
									.addBill(activity
											.buildBill(activity.currentOrderId));
						}
					}
				}
				// Each split that has orders is printed with the first order's table name and the
				// guest count. A split with no orders has its bill deleted from CashDrawerHelper.
				for (String sp : activity.splitLabels) {
					List<Order> partiOrders = CashDrawerHelper
							.getOrders(sp);
					if (partiOrders.size() > 0) {
						activity.printDispatcher
								.printOrders(partiOrders,
										(partiOrders
												.get(0))
												.getTableName(),
										new StringBuilder(
												String.valueOf(activity.guestNum))
												.toString(),
										false, "1");
					} else {
						CashDrawerHelper.deleteBill(sp);
					}
				}
				// The activity's list is reloaded with the current bill's orders from storage.
				activity.orders = CashDrawerHelper
						.getOrders(activity.currentOrderId);
			} else {
				// Without giveBillAfterFired, only orderStore is used: existing orders are moved
				// and new ones added, with no modification printing or commit.
				for (String sp : activity.splitLabels) {
					for (Order o : activity.orders) {
						Order partiOrder = (Order) o.clone();
						if (partiOrder.getSplitLabel().equals(sp)) {
							if (!TextUtil.isBlank(partiOrder.getOrderId())) {
								activity.orderStore
										.moveOrder(partiOrder
												.getOrderId(),
												sp);
							} else {
								activity.applyOrderInfo(partiOrder,
										sp);
								activity.orderStore
										.addOrder(partiOrder);
							}
						}
					}
					if (!activity.currentOrderId.equals(sp)) {
						activity.orderStore
								.addBill(activity
										.buildBill(sp));
					} else {
						if (activity.orderStore
								.findBill(activity.currentOrderId) == null) {
							activity.orderStore
									.addBill(activity
											.buildBill(activity.currentOrderId));
						}
					}
				}
				// On this path the print table name comes from each split's stored bill, and
				// splits without orders are not deleted.
				for (String sp : activity.splitLabels) {
					Bill currentBill = activity.orderStore
							.getBill(sp);
					List<Order> partiOrders = activity.orderStore
							.getOrders(sp);
					if (partiOrders.size() > 0) {
						activity.printDispatcher
								.printOrders(partiOrders,
										currentBill
												.getTableName(),
										new StringBuilder(
												String.valueOf(activity.guestNum))
												.toString(),
										false, "1");
					}
				}
				activity.orders = activity.orderStore
						.getOrders(activity.currentOrderId);
			} // end of not giveBillAfterFired

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Runs on the UI thread and closes dataHelper and orderStore for both outcomes before
	 * finishing or showing the toast.
	 */
	protected void onSaved(Boolean result) {
		activity.progressDialog.dismiss();

		activity.dataHelper.close();
		activity.orderStore.close();

		if (result) {
			activity.saveAndFinish();
		} else {
			ToastUtil
					.showFailure(
							activity.getApplicationContext(),
							activity.getString(R.string.msg_network_err_please_try_again));
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return runSave(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSaved(result);
	}

	protected void onPreExecute() {
		activity.showProgress();
	}
}

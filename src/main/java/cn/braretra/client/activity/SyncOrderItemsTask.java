/*
 * Applies a batch of CuiPrintJob edits to the local payment store, the cash drawer server and the
 * kitchen printer in the background, behind a progress dialog. Each job's order is added to the
 * result before its work runs. The first exception stops the loop and makes the result null, so
 * the activity reloads its order list instead of applying the synced orders. Server and printer
 * calls run only when AppSettings.autoConnectServer is set. The select-all box is cleared and the
 * manage bar updated after either outcome.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步生效订单
 */
class SyncOrderItemsTask extends AsyncTask<List, Void, List> {

	private final StationActivity2 activity;

	SyncOrderItemsTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected List<Order> doInBackground(List... params) {
		return syncOrderItems(params);
	}

	protected List<Order> syncOrderItems(List... args) {
		List<CuiPrintJob> printJobs = args[0];
		List<Order> returnedOrders = new ArrayList<Order>();
		// Jobs run in list order; an empty list returns an empty list, which onOrdersSynced treats
		// as success.
		for (CuiPrintJob printJob : printJobs) {
			returnedOrders.add(printJob.order);
			Order order = printJob.order;
			try {
				if (order.isActive()) {
					
					Logger.logVerbose("isupdatw", "isprice");
					if (printJob.amountChanged || printJob.priceChanged||printJob.nameChanged) {
						this.activity.paymentDao.saveLine(
								order.getLineId(),
								order.getBillId(),
								order.getItemCode(),
								order.getQty() + "",
								order.getPrice() + "",
								order.getSubtotal() + "",
								"0",
								order.getNote() + "",
								order.getNote() + "",
								order.getName() + "",
								order.getSecondName() + "",
								order.getAltName() + "",
								order.getUnit() + "",
								order.getCategory() + "");
						if (AppSettings.autoConnectServer) {
							// The server copy returned by updateLine is collected in tempOrders.
							// The line name goes to the server in a separate call, and only when
							// the name itself changed.
							this.activity.tempOrders.add(CashDrawerHelper.updateLine(
									order.getLineId(),
									order.getBillId(),
									order.getItemCode(), order.getQty(),
									order.getPrice(), order.getSubtotal(), TextUtil
											.toDouble(order.getCost()
													+ ""), order.getTax(), order
											.getNote()));
							if (printJob.nameChanged) {
								CashDrawerHelper.updateLineName(
										order.getName(),
										order.getSecondName(),
										order.getAltName(), order.getLineId());
							}
						}
					}
				}

				// Modified or new lines print a modifier ticket and run stock checks; saved,
				// unchanged lines only sync their quantity.
				if (order.isModified() || order.isNew()) {
					// 打印修改做法
					if (order.isActive()) {
						if (AppSettings.autoConnectServer) {
							KitchenPrinter.printModifier(
									this.activity.tableId,
									order.getItemCode(),
									order.getLineId(),
									TextUtil.chooseByFlag(TextUtil.isNotBlank(order.getSecondName())
											&& !order.getName().equals(order.getSecondName()),
											order.getName() + "\n" + order.getSecondName(),
											order.getName()),
									printJob.qty + "", order.getLocation(),
									printJob.memo);
							// The remote stock check runs only at quantity 1 or more.
							// saveStockCheck still records the old and new quantity locally for
							// every modified or new line, but only while autoConnectServer is on.
							if (order.getQty() >= 1) {
								KitchenPrinter.checkStock(order.getItemCode(), printJob.oldQty,
										printJob.qty, order.getLineId());
							}
							this.activity.paymentDao.saveStockCheck(order.getItemCode(),
									printJob.oldQty, printJob.qty, order.getLineId());

							if (order.getQty() > 0) {
								KitchenPrinter.sendLineUpdate(order.getLineId(),
										order.getBillId(), order.getItemCode(),
										order.getQty(), order.getPrice());
							} else {
								KitchenPrinter.sendLineRemoval(order.getItemCode(),
										order.getLineId());
							}
						}

						// Local stock handling for a line cut to zero or less. If the current
						// order id has no X, matched case-insensitively ("ab12" qualifies, "tmpx1"
						// does not), stock is deducted. Stock is also restored when the type code
						// contains R or the order type is 10 or more, and then the line is marked.
						// Ids containing X only mark the line.
						if (order.isActive()) {
							if (order.getQty() > 0) {
							} else {
								if (this.activity.currentOrderId
										.toUpperCase().indexOf("X") == -1) {
									this.activity.paymentDao.deductStock(
											order, printJob.oldQty,
											printJob.memo);
									if (TextUtil.defaultIfEmpty(
											order.getTypeCode(), "")
											.contains("R")
											|| order.getOrderType() >= 10) {
										this.activity.paymentDao.restoreStock(
												order, printJob.oldQty,
												printJob.memo);
									}
									this.activity.paymentDao.updateStockMark(
											order.getLineId(),
											order.getBillId());
								} else {
									this.activity.paymentDao.updateStockMark(
											order.getLineId(),
											order.getBillId());
								}
							}
						}
					}
				} else {
					// Saved, unchanged active lines: a positive quantity is only sent to the
					// kitchen, while zero or less runs the same local stock steps as above and
					// then removes the line at the kitchen.
					Logger.logVerbose("locat", "" + order.getLocation());
					if (order.isActive()) {
						if (order.getQty() > 0) {
							if (AppSettings.autoConnectServer) {
								KitchenPrinter.sendLineUpdate(order.getLineId(),
										order.getBillId(), order.getItemCode(),
										order.getQty(), order.getPrice());
							}
						} else {
							if (this.activity.currentOrderId
									.toUpperCase().indexOf("X") == -1) {
								this.activity.paymentDao.deductStock(order,
										printJob.oldQty, printJob.memo);
								if (TextUtil.defaultIfEmpty(
										order.getTypeCode(), "").contains(
										"R")
										|| order.getOrderType() >= 10) {
									this.activity.paymentDao.restoreStock(
											order, printJob.oldQty,
											printJob.memo);
								}
								this.activity.paymentDao.updateStockMark(
										order.getLineId(), order.getBillId());
							} else {
								this.activity.paymentDao.updateStockMark(
										order.getLineId(), order.getBillId());
							}
							if (AppSettings.autoConnectServer) {
								KitchenPrinter.sendLineRemoval(order.getItemCode(),
										order.getLineId());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Jobs already processed keep their side effects; null makes onOrdersSynced reload
				// the list rather than apply partial results.
				returnedOrders = null;
				break;
			}
		}
		return returnedOrders;
	}

	protected void onOrdersSynced(List orders) {
		Logger.logInfo("Station", "returned result:" + orders);
		activity.hideProgressDialog();
		if (orders != null) {
			activity.applySyncedOrders(orders);
		} else {
			activity.refreshOrderList();
		}
		this.activity.chooseAllBox.setChecked(false);// 默认选择标志重置
		this.activity.updateManageBar();
	}

	@Override
	protected void onPreExecute() {
		// This dialog is hidden in onOrdersSynced on both success and failure.
		activity.showProgressDialog(R.string.title_wait,
				activity.getString(R.string.msg_loading_order_data));
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(List result) {
		this.onOrdersSynced(result);
	}
}

/*
 * Resolves a check order id into the real order id off the UI thread, then acts on the station
 * screen. A ServiceException during the lookup becomes null, and onRealOrderIdLoaded reads null as
 * an expired check: it warns the user and exits the station. Otherwise the id goes into both
 * resolvedOrderId and currentOrderId, and the bill is printed. A tableId of "XX" or empty prints
 * through CheckSelectedTask with the selected orders, and any other table uses printCheck.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.ToastUtil;

import java.util.List;

/**
 * 检查是否是结帐单
 */
class CheckOrderIdTask extends AsyncTask<String, Void, String> {

	private final StationActivity2 activity;

	CheckOrderIdTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return loadRealOrderId(params);
	}

	/* Look up the real order id behind the check order id */
	protected String loadRealOrderId(String... args) {
		// Stays null when the lookup throws, which is the same signal as an unknown check order.
		String realOrderId = null;
		try {
			String checkOrderId = args[0];
			realOrderId = KitchenPrinter.resolveOrderId(checkOrderId);
		} catch (ServiceException e) {
		}
		return realOrderId;
	}

	protected void onRealOrderIdLoaded(String realOrderId) {
		if (realOrderId == null) { // not a valid check order,
			// Alert user, and exit
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_check_expired_please_exit);
			activity.exitStation();
		} else {
			// check order is valid
			activity.resolvedOrderId = realOrderId;
			activity.currentOrderId = realOrderId;
			Logger.logDebug("Station", " realOrderId:" + realOrderId);

			Bundle bundle = new Bundle();
			bundle.putString(
					"message",
					activity.getString(R.string.title_sure_to_check_bill, activity.totalDue));
			// The literals are on the left, so a null tableId compares as false and falls through
			// to printCheck instead of throwing.
			if( "XX" .equalsIgnoreCase(activity.tableId) || "".equalsIgnoreCase(activity.tableId)){
				List<Order> printOrders = activity.getSelectedOrders();
				new CheckSelectedTask(activity).execute(printOrders);
			}else{
				activity.printCheck();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		this.onRealOrderIdLoaded(result);
	}
}

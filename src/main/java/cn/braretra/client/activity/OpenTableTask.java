package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.util.List;

/**
 * Finds the table's open order on the server; a table without one gets a new bill number as its
 * order. The order's lines are read from the server unless this device holds lines for the table.
 * Then the ordering screen opens on it, or, when the server cannot be reached, the table
 * session ends.
 */
class OpenTableTask extends AsyncTask<Void, Void, String> {
	private final StationActivity2 activity;

	OpenTableTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// A table with a blank order id gets a fresh bill number, stored on the table before
			// the ordering screen opens.
			String orderId = TableDao.getOrderId(activity.tableId);
			if (TextUtil.isBlank(orderId)) {
				orderId = KitchenPrinter.newBillNumber();
				TableDao.setOrderId(activity.tableId, orderId);
			} else {
				List held = OrderService.loadOrders(activity.floorId, activity.tableId);
				// Lines this device already holds for the table are kept. Only when none are held
				// are the order's lines fetched and stored locally.
				if (held == null || held.isEmpty()) {
					OrderService.saveOrders(activity.floorId, activity.tableId, CashDrawerHelper.getOrders(orderId));
				}
			}
			return orderId;
		} catch (ServiceException e) {
			e.printStackTrace();
			// null makes onPostExecute warn and end the session instead of opening the ordering
			// screen.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String orderId) {
		if (orderId == null) {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
			activity.exitStation();
		} else {
			// Set before openStation, whose intent carries it as "currOrderId".
			activity.currentOrderId = orderId;
			activity.openStation();
		}
	}
}

package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

/**
 * Finds the table's open order on the server; a table without one gets a new bill number as its
 * order. Then the ordering screen opens on it, or, when the server cannot be reached, the table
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
			String orderId = TableDao.getOrderId(activity.tableId);
			if (TextUtil.isBlank(orderId)) {
				orderId = KitchenPrinter.newBillNumber();
				TableDao.setOrderId(activity.tableId, orderId);
			}
			return orderId;
		} catch (ServiceException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String orderId) {
		if (orderId == null) {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
			activity.exitStation();
		} else {
			activity.currentOrderId = orderId;
			activity.openStation();
		}
	}
}

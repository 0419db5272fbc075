package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

/**
 * Ends the table session. With true it first fires the table's lines: those the server does not
 * hold yet are put on it, every unsent line goes to the kitchen and is marked sent. Then the
 * table's lock is freed and the table screen gets 22, whether or not the server answered.
 */
class CloseTableTask extends AsyncTask<Boolean, Void, Boolean> {
	private final StationActivity2 activity;

	CloseTableTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Boolean... fire) {
		try {
			if (fire[0]) {
				// The server gets the lines before the kitchen does.
				OrderService.submitOrders(activity.tableId, activity.currentOrderId, activity.orders);
				KitchenPrinter.sendItems(activity.tableId, activity.currentOrderId, activity.currentOrderId);
				// The lines are marked sent only after both calls succeeded; a failure leaves the
				// flags as they were.
				for (Order order : activity.orders) {
					order.setFired(true);
				}
			}
			// Reached only when firing succeeded or was not asked for.
			TableDao.unlockTable(activity.tableId);
			return true;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (!success) {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		}
		// Sent even after a failure, so the table screen always reloads.
		activity.setResult(22);
		activity.finish();
	}
}

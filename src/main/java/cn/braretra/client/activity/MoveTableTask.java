package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

/**
 * Moves the table session's order to the table chosen on the change-table screen (its lock is
 * already this device's): a table without an order takes this one; a take-away's lines join the
 * table's order, and a table's lines are combined into the chosen table's order, which frees the
 * old table. Then the session goes on at the chosen table. Values: table, floor, "true" for a
 * take-away.
 */
class MoveTableTask extends AsyncTask<String, Void, String> {
	private final StationActivity2 activity;
	private String dstTableId;
	private String dstFloorId;

	MoveTableTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... target) {
		dstTableId = target[0];
		dstFloorId = target[1];
		try {
			// Only a destination table without an order of its own takes this session's order id.
			// Otherwise the moved lines join the destination's existing order.
			String orderId = TableDao.getOrderId(dstTableId);
			if (TextUtil.isBlank(orderId)) {
				orderId = activity.currentOrderId;
				TableDao.setOrderId(dstTableId, orderId);
			}
			// target[2] is "true" for a take-away. Any other text, including null, reads as false.
			if (Boolean.parseBoolean(target[2])) {
				CashDrawerHelper.moveBill(activity.currentOrderId, dstTableId, orderId);
			} else {
				TableDao.combineTables(activity.tableId, dstTableId, activity.tableId, dstTableId, orderId);
			}
			return orderId;
		} catch (ServiceException e) {
			e.printStackTrace();
			// null makes onPostExecute warn and keep the session at the old table. Steps already
			// done before the failure are not undone.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String orderId) {
		if (orderId == null) {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		} else {
			activity.onTableChanged(dstTableId, dstFloorId, orderId);
		}
	}
}

package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

/**
 * Cancels the table session's bill on the server with the reason id, reason and user chosen on
 * the cancel screen; the table is freed and the session ends.
 */
class VoidBillTask extends AsyncTask<String, Void, Boolean> {
	private final StationActivity2 activity;

	VoidBillTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... reason) {
		try {
			// The three parameters are the reason id, reason and user, in that order; fewer than
			// three throw outside the catch.
			KitchenPrinter.voidBill(activity.currentOrderId, activity.tableId, reason[0], reason[1], reason[2]);
			return true;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean voided) {
		if (voided) {
			// The table is freed locally only once the server accepted the void; on failure the
			// bill stays open and can be tried again.
			OrderService.markTableVoid(activity.floorId, activity.tableId, 1);
			activity.onBillClosed();
		} else {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		}
	}
}

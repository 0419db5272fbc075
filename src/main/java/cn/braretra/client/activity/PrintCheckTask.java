package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

/**
 * Prints the check of the table session's order on the server's printer (the "printer_list"
 * setting chooses the server's printer list) and marks the table as having its check.
 */
class PrintCheckTask extends AsyncTask<Void, Void, Boolean> {
	private final StationActivity2 activity;

	PrintCheckTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// A blank "printer_list" setting uses printTickets; any value sends the check through
			// printTicketsAt.
			if (TextUtil.isBlank(AppSettings.getString(activity.getApplicationContext(), "printer_list"))) {
				KitchenPrinter.printTickets(activity.currentOrderId, activity.tableId);
			} else {
				KitchenPrinter.printTicketsAt(activity.currentOrderId, activity.tableId, "0", "");
			}
			// The table is marked "GETCHECK" only after printing succeeded. A failed print leaves
			// the status unchanged.
			TableDao.updateTableStatus(activity.tableId, "GETCHECK");
			return true;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean printed) {
		// Both outcomes use the warning toast, with either the printed message or the network
		// error.
		ToastUtil.showWarningRes(activity.getApplicationContext(),
				printed ? R.string.msg_check_printed : R.string.msg_network_err_please_try_again);
	}
}

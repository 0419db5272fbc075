/*
 * Locks a table in the background before the ordering station opens. The task runs with two
 * strings, pair[0] and pair[1]. It first repeats the demo check when an hour has passed, copies
 * low-stock quantities into the local menu database, and then asks TableDao to lock. The outcome
 * travels as a TaskResult. On success, message holds "pair0,pair1" and onLockResult splits it to
 * open the station. On failure, a toast shows either the error message or which table is locked
 * and by whom.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.view.View;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.TaskResult;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class LockTablesTask extends AsyncTask<String, Integer, TaskResult> {
	final SelectTableActivity activity;

	LockTablesTask(SelectTableActivity activity) {
		this.activity = activity;
	}

	protected TaskResult lockTables(String... pair) {
		try {
			// Converts the time since the last demo check to seconds; the check runs only when
			// more than 3600 s have passed.
			if ((System.currentTimeMillis()
					- AppSettings.lastDemoCheckTime) / 1000L > 3600L) {
				KitchenPrinter.checkDemo(activity
						.getApplicationContext());
			}
			List lowStock = new ArrayList();
			lowStock = MenuxDao.listLowStock("20");
			// The helper is closed in finally, so it is released even when updateQtyFromList
			// throws.
			MenuxOpenHelper menuxDataHelper = new MenuxOpenHelper(
					activity.getApplicationContext());
			try {
				menuxDataHelper.updateQtyFromList(lowStock);
			} finally {
				if (menuxDataHelper != null) {
					menuxDataHelper.close();
				}
			}
			// The lock request is made only after the steps above finish without a
			// ServiceException. Any ServiceException becomes a failed TaskResult instead.
			TableDao.beginLockTable(
					pair[0], pair[1]);
		} catch (ServiceException e) {
			// When the server reports who holds the lock, value becomes "tableNo,lockedBy" for
			// the failure toast.
			return e.tableId == null ? new TaskResult(
					e.getLocalizedMessage(), false, null)
					: new TaskResult(
							e.getLocalizedMessage(), false,
							new StringBuilder(String.valueOf(e.tableId))
									.append(",").append(e.lockPosId).toString());
		}
		return new TaskResult(new StringBuilder(
				String.valueOf(pair[0])).append(",")
				.append(pair[1]).toString(), true);
	}

	/**
	 * Runs on the UI thread: it hides the progress bar and marks the activity visible before
	 * acting. A success message is split on the comma into the two arguments of openStation, so
	 * neither part may contain a comma; for example, "12,3" opens the station with "12" and "3". A
	 * failure whose value is "12,7" shows "12 ", then the locked-table text, then "7".
	 */
	protected void onLockResult(TaskResult result) {
		activity.progressBar.setVisibility(View.GONE);
		activity.visible = true;

		if (result.success) {
			String[] tokens = result.message.split(",");
			activity
					.openStation(tokens[0], tokens[1]);

		} else if (result.value == null) {
			ToastUtil.showFailure(
					activity.getApplicationContext(),
					new StringBuilder(
							"data null lock ").append(
							"failure:").append(
							result.message).toString());
		} else {
			String[] tableInfo = result.value.split(",");
			ToastUtil.showFailure(activity
					.getApplicationContext(),
					new StringBuilder(
							tableInfo[0])
							.append(" ")
							.append(
									activity.getString(R.string.msg_tableislocked))
							.append(tableInfo[1]).toString());
		}
	}

	@Override
	protected TaskResult doInBackground(String... params) {
		return lockTables(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		onLockResult(result);
	}
}

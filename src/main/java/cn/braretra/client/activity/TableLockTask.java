/*
 * Tries to lock the chosen destination table in the background and, if that works, returns it to
 * the calling screen. The result intent, with code 12, carries dstTableId, dstFloorId and
 * togo_switch_here, and the screen then closes through onBackPressed. A failed or throwing lock
 * shows the table-locked warning and leaves the screen open.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

/*
 * Check the chosen table and hand it back to the calling screen
 */
class TableLockTask extends AsyncTask<String, Void, Boolean> {

	private final  ChangeTableActivity activity;

	TableLockTask( ChangeTableActivity activity) {
		this.activity =  activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return checkTableLocked(params);
	}

	protected Boolean checkTableLocked(String... args) {
		boolean isLocked = false;
		try {
			isLocked = TableDao.tryLockTable( activity.dstTableId);
			// lockTables runs only for an ordinary table move, not the togo switch, and only after
			// a successful lock with both source and destination ids non-blank.
			if (!activity.togoSwitchHere && isLocked
					&& TextUtil.isNotBlank( activity.srcTableId)
					&& TextUtil.isNotBlank( activity.dstTableId)) {
				activity.lockTables();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLocked;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		this.returnTableResult(result);
	}

	protected void returnTableResult(Boolean result) {

		if (result) {
			Intent intent = new Intent();
			intent.putExtra("dstTableId",  activity.dstTableId);
			intent.putExtra("dstFloorId",  activity.dstFloorId);
			intent.putExtra("togo_switch_here", activity.togoSwitchHere);
			activity
					.setResult(12, intent);
			// 跳回主界面
			 activity.onBackPressed();
		} else {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_tableislocked);
		}
	}
}

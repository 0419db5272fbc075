/*
 * Checks on a background thread whether the activity's user holds right code 23. It asks the
 * server when auto-connect is on and the local login database otherwise. With the right, the UI
 * shows the last four characters of the bill number and loads the refund reasons; without it, a
 * red no-permission message. Any failure leaves the count at zero, which reads as no permission.
 */
package cn.braretra.client.activity;

import android.graphics.Color;
import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

class LoadBillTask extends AsyncTask<String,Integer,Integer> {

	final DeleteBillListActivity activity;
	
	LoadBillTask(final DeleteBillListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Integer doInBackground(String... billNumId) {
		int count = 0;
		LoginDbHelper dbHelper = null;
		try {
			if(AppSettings.autoConnectServer) {
				count = CashDrawerHelper.countBills(TextUtil.defaultIfEmpty(activity.userId,""),"23"); //退单权限
			} else {
				dbHelper = new LoginDbHelper(activity.getApplicationContext());
				count = dbHelper.checkRight(TextUtil.defaultIfEmpty(activity.userId,""),"23");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The local helper is opened only in offline mode, so it is closed only when it was
			// created.
			if(dbHelper!=null) dbHelper.close();
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer count) {
		if (count > 0) {
			String s = activity.billNumId.substring(activity.billNumId.length() - 4, activity.billNumId.length());
			activity.infoView.setText("#" + s);
			activity.reasonList.setAdapter(new ReasonAdapter(activity.getApplicationContext(), activity.dbHelper.findAllReasons()));
			activity.reasonSelected = true;
		} else {
			activity.infoView.setTextColor(Color.RED);
			activity.infoView.setText(activity.getString(R.string.text_dialog_right));
		}
	}
}

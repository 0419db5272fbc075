/*
 * Replaces the local customer table with the server's and shows the progress on the settings
 * screen's dialog. The server's count comes first, then pages of 100 are loaded until that count
 * is reached or a page comes back empty. The dialog is closed at the end, with a toast giving the
 * count or a connection failure.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CustomerDao;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.inventory.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

import java.util.List;

/**
 * "download_customer_info": replaces the local customer list with the server's, downloaded a page at
 * a time, the progress dialog of DiPreferenceActivity.showDownloadProgress running 0..100.
 */
class SyncTask extends AsyncTask<Void, Integer, Integer> {

	private static final int PAGE = 100;

	final DiPreferenceActivity activity;

	SyncTask(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	/** The number of customers downloaded, or -1 when the server did not answer. */
	@Override
	protected Integer doInBackground(Void... params) {
		CustomerDatabase db = new CustomerDatabase(activity.getApplicationContext());
		try {
			int total = CustomerDao.countCustomers();
			// A count of zero leaves the local customers untouched and returns 0.
			if (total > 0) {
				db.clearCustomers();
			}
			int done = 0;
			while (done < total) {
				List customers = CustomerDao.loadCustomers(done, PAGE);
				// An empty page ends the loop early, leaving done below total.
				if (customers.isEmpty()) {
					break;
				}
				db.insertCustomers(customers);
				done += customers.size();
				// With a total of 250 this gives 40, then 80, then 100. Multiplying first keeps
				// integer division from giving 0.
				publishProgress(done * 100 / total);
			}
			return done;
		} catch (ServiceException e) {
			e.printStackTrace();
			// A result of -1 makes onPostExecute show the failure. The finally block still closes
			// the database.
			return -1;
		} finally {
			db.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		activity.progressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Integer count) {
		activity.progressDialog.dismiss();
		if (count < 0) {
			ToastUtil.showFailureRes(activity.getApplicationContext(), R.string.msg_can_not_connect_to_server);
		} else {
			ToastUtil.showSuccess(activity.getApplicationContext(),
					activity.getString(R.string.msg_customers_downloaded, count));
		}
	}

}

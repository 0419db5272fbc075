/*
 * Fetches floors through OrderService.loadFloors in the background, then saves the current orders
 * under floor "1" and table "XX". It then opens ChangeTableActivity for request code 11 with the
 * current order id and togo_switch_here set. The screen opens the same way whether or not the
 * floor load succeeded.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.service.OrderService;

import java.util.ArrayList;
import java.util.List;

class LoadTablesTask extends AsyncTask<String, Void, List> {

	private final StationActivity2 activity;

	LoadTablesTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(String... params) {
		return loadTableList(params);
	}

	protected List loadTableList(String... args) {
		// Starts as an empty list, so a failed load still yields a non-null result.
		List floors = new ArrayList();
		try {
			floors = OrderService.loadFloors();
		} catch (Exception e) {
			// skip it
		}
		return floors;
	}

	protected void openChangeTable(List floors) {
		OrderService.saveOrders("1", "XX",activity.orders);
		Intent intent = new Intent(activity, ChangeTableActivity.class);
		intent.putExtra("srcfloorNum", "1");
		intent.putExtra("currOrderId", this.activity.currentOrderId);
		intent.putExtra("srcTableId", "XX");
		intent.putExtra("togo_switch_here", true);
		activity
				.startActivityForResult(intent, 11);
	}

	@Override
	protected void onPostExecute(List result) {
		this.openChangeTable(result);
	}
}

/*
 * Item-click listener for a StationActivity whose handler takes no action, so taps on a list that
 * uses it do nothing here.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class StationEmptyItemClickListener implements AdapterView.OnItemClickListener {
	final StationActivity activity;

	StationEmptyItemClickListener(StationActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}

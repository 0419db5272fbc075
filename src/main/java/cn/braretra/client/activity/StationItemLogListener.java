/*
 * Item-click listener that only writes a debug line tagged "Station" for each tap and leaves the
 * station's state untouched.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.util.Logger;

class StationItemLogListener implements AdapterView.OnItemClickListener {
	final StationActivity activity;

	StationItemLogListener(StationActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.logDebug("Station", " on item click");
	}
}

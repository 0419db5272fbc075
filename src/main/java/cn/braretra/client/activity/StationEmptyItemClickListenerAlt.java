/*
 * Item-click listener for a StationActivity whose onItemClick body is empty, so every tap it
 * receives passes without effect.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class StationEmptyItemClickListenerAlt implements AdapterView.OnItemClickListener {
	final StationActivity activity;

	StationEmptyItemClickListenerAlt(StationActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}

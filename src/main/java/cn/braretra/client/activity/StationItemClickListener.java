/*
 * Adds the tapped menu item as an order, taking it from the list's own adapter at the tapped
 * position. Taps that isRepeatTap reports as repeats are dropped before anything is added.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class StationItemClickListener implements AdapterView.OnItemClickListener {
	final StationActivity activity;

	StationItemClickListener(StationActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.isRepeatTap()) {
			return;
		}
		activity.addMenuItemOrder(parent
				.getAdapter().getItem(position));
	}
}

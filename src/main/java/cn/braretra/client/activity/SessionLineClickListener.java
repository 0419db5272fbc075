package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A line of the table session's bill was ticked or unticked: the count of ticked lines follows.
 */
class SessionLineClickListener implements AdapterView.OnItemClickListener {
	private final StationActivity2 activity;

	SessionLineClickListener(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Multiple-choice mode has already toggled the tapped line when this runs, so the count
		// shows the new state.
		activity.updateManageBar();
	}
}

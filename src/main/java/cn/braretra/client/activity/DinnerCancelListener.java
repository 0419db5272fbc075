package cn.braretra.client.activity;

import android.view.View;

/**
 * The cancel button of the set-dinner choice list: closes it with no choice, so the ordering
 * screen adds nothing.
 */
class DinnerCancelListener implements View.OnClickListener {
	final DinnerlistActivity activity;

	DinnerCancelListener(DinnerlistActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// No result is set, so the caller gets RESULT_CANCELED.
		activity.finish();
	}
}

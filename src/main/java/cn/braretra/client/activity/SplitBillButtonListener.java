/*
 * Applies the tapped button's text as the split label for the activity's selected orders through
 * markSelectedOrders, then refreshes the split-bill views.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.Button;

class SplitBillButtonListener implements View.OnClickListener {
	final SplitBillActivity activity;

	SplitBillButtonListener(SplitBillActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Button btn = (Button) v;
		String label = btn.getText().toString();
		activity.markSelectedOrders(label);
		activity.refreshViews();
	}
}

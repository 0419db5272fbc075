/*
 * Handles a click on a split-bill row's label button: it sets the activity to mode 0, where a
 * popup pick relabels only selectedOrder, and shows the label popup at the button.
 */
package cn.braretra.client.activity;

import android.view.View;

class OrderButtonListener implements View.OnClickListener {
	final SplitBillOrderAdapter adapter;

	OrderButtonListener(SplitBillOrderAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		this.adapter.activity.mode = 0;
		this.adapter.activity.showLabelPopup(v);
	}
}

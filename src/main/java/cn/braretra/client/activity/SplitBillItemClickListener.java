/*
 * Handles a pick in the label popup list. In mode 0 the picked label goes to selectedOrder alone,
 * and nothing changes when none is selected. In any other mode, markSelectedOrders applies the
 * label. Either way the popup closes and the views refresh.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SplitBillItemClickListener implements AdapterView.OnItemClickListener {
	final SplitBillActivity activity;

	SplitBillItemClickListener(SplitBillActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		TextView tv = (TextView) v;
		if (activity.mode == 0) {
			if (activity.selectedOrder != null)
				activity.selectedOrder.setSplitLabel(tv.getText().toString());
		} else {
			activity.markSelectedOrders(tv.getText().toString());
		}
		activity.labelPopup.dismiss();
		activity.refreshViews();
	}
}

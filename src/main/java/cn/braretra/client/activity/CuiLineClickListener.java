/*
 * Records the tapped row position as selectedIndex and redraws the list, so that update mode in
 * the OK dialog knows which cuiList entry to change.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.braretra.client.model.Reason;

/**
 * 厨房订单项点击
 */
class CuiLineClickListener implements OnItemClickListener {

	private final CuiOrderActivity activity;

	CuiLineClickListener(CuiOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Reason reason = (Reason) view.getTag();
		activity.selectedIndex = position;
		((CuiLineAdapter) activity.orderListView.getAdapter()).notifyDataSetChanged();
	}
}

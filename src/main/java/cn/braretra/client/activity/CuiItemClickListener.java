/*
 * Toggles the checked flag of the tapped order in activity.orders, then redraws the fired order
 * list. For kind 1 orders that have a line id, the new state is also passed to updateChecked.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 厨房
 */
class CuiItemClickListener implements OnItemClickListener {

	private final CuiOrderActivity activity;

	CuiItemClickListener(CuiOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
		activity.orders.get(position).setChecked(!activity.orders.get(position).isChecked());
		if(activity.orders.get(position).getKind() == 1&&activity.orders.get(position).getLineId() != null){
			activity.updateChecked(activity.orders.get(position).getLineId(),activity.orders.get(position).isChecked());
		}
		((CuiOrderAdapter) activity.firedOrderListView.getAdapter()).notifyDataSetChanged();
	}
}

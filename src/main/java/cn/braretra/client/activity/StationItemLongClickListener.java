/*
 * Long-pressing an order row selects that order through selectOrderButton, reading the Order from
 * orderListView's adapter at the pressed position. Returning true consumes the long press, so no
 * normal click follows it.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.model.Order;
import cn.braretra.util.Logger;

class StationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final StationActivity activity;

	StationItemLongClickListener(StationActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Logger.logDebug("Station", "long click");
		activity.selectOrderButton((Order) activity.orderListView
				.getAdapter().getItem(position));
		return true;
	}
}

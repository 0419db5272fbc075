/*
 * Keeps an Order's checked flag in step with its row checkbox. The Order is read from the checkbox
 * tag, which SplitBillOrderAdapter sets to the row's order.
 */
package cn.braretra.client.activity;

import android.widget.CompoundButton;

import cn.braretra.client.model.Order;

class OrderCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SplitBillOrderAdapter adapter;

	OrderCheckedListener(SplitBillOrderAdapter adapter) {
		this.adapter = adapter;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Order) buttonView.getTag()).setChecked(isChecked);
	}
}

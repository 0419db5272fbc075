/*
 * Caches a split-bill order row's checkbox and label button, so recycled rows skip the
 * findViewById lookups.
 */
package cn.braretra.client.activity;

import android.widget.Button;
import android.widget.CheckBox;

class OrderViewHolder {
	CheckBox checkBox;
	Button button;
	final SplitBillOrderAdapter adapter;

	OrderViewHolder(SplitBillOrderAdapter adapter) {
		this.adapter = adapter;
	}
}

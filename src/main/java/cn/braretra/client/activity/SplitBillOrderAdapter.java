/*
 * Binds a split-bill activity's orders to rows that hold a checkbox for the item and a button
 * showing its split label. getView reuses an OrderViewHolder through the view tag and tags both
 * widgets with the row's Order. It then attaches new listeners, so checking a box updates that
 * order and tapping the button opens the label popup.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.util.TextUtil;

import java.util.List;

public class SplitBillOrderAdapter extends BaseAdapter {
	final SplitBillActivity activity;

	private List orders;
	private LayoutInflater inflater;

	public SplitBillOrderAdapter(SplitBillActivity activity, Context context,
			List orders) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	public int getCount() {
		return this.orders.size();
	}

	public Object getItem(int position) {
		return this.orders.get(position);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Order order = (Order) orders.get(position);
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder(this);
			convertView = inflater.inflate(R.layout.split_bill_old_orders_item,
					null);
			holder.button = (Button) convertView
					.findViewById(R.id.split_bill_old_order_item_button);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.split_bill_old_order_item_check);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		((Order) this.orders.get(position)).position = position;

		// taxIncluded decides which name goes first to defaultIfEmpty: getName when it is set,
		// getSecondName otherwise, with the other name as the second argument.
		if (this.activity.taxIncluded) {
			holder.checkBox.setText(TextUtil.defaultIfEmpty(order.getName()
					.toString(), order.getSecondName().toString()));
		} else {
			holder.checkBox.setText(TextUtil.defaultIfEmpty(order.getSecondName()
					.toString(), order.getName().toString()));
		}
		holder.checkBox.setChecked(order.isChecked());
		holder.checkBox.setTag(order);
		// A new listener object is attached on every bind, whether the row is new or recycled.
		holder.checkBox.setOnCheckedChangeListener(new OrderCheckedListener(
				this));

		holder.button.setTag(order);
		holder.button.setText(order.getSplitLabel());
		holder.button.setOnClickListener(new OrderButtonListener(this));
		return convertView;
	}
}

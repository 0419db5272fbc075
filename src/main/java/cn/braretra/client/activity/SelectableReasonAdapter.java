/*
 * Lists refund reasons like ReasonAdapter, but highlights the row whose position equals the static
 * DeleteOrderActivity.reasonIndex. Because that index is static and shared, it outlives any single
 * adapter. The list must be refreshed after the index changes, or the highlight stays on the old
 * row.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Reason;

import java.util.List;

/**
 * 退单原因
 * 
 */
class SelectableReasonAdapter extends BaseAdapter {

	private final List items;

	public SelectableReasonAdapter(Context context, List items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;
		if (holder == null) {
			holder = inflater.inflate(R.layout.reason_item, null);
		}
		Reason reason = (Reason) items.get(position);
		((TextView) holder).setText(reason.getName());
		holder.setTag(reason);

		// Recycled rows keep their earlier colors, so both branches set background and text color.
		// An index outside the list highlights no row.
		if (DeleteOrderActivity.reasonIndex == position) {
			holder.setBackgroundColor(Color.parseColor("#FFed00"));
			((TextView) holder).setTextColor(Color.BLACK);
		} else {
			holder.setBackgroundResource(0);
			((TextView) holder).setTextColor(Color.WHITE);
		}

		return holder;
	}

	private final LayoutInflater inflater;
}

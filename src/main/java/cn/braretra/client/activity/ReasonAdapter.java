/*
 * Lists refund reasons as plain text rows and tags each row with its Reason, so a click listener
 * can read the reason back from the view. The items are used as given and must all be Reason
 * objects, because each row casts its entry.
 */
package cn.braretra.client.activity;

import android.content.Context;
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
class ReasonAdapter extends BaseAdapter {

	private final List items;

	public ReasonAdapter(Context context, List items) {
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
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.reason_item, null);
		}
		Reason reason = (Reason) items.get(position);
		((TextView) row).setText(reason.getName());
		// This tag is what DeleteBillItemClickListener reads when a row is tapped.
		row.setTag(reason);
		return row;
	}

	private final LayoutInflater inflater;
}

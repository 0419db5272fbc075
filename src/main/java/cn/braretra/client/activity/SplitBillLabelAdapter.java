/*
 * Supplies split-label strings to a list as plain centered TextViews, one per label, with each
 * item id equal to its position.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SplitBillLabelAdapter extends BaseAdapter {
	final SplitBillActivity activity;

	private LayoutInflater inflater;
	private List<String> items;
	private Context context;

	public SplitBillLabelAdapter(SplitBillActivity activity, Context context,
			List<String> items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// New rows are built in code, not inflated: white, centered, 18 sp text with a minimum
		// height of 45 px. Recycled views are reused and only get their text reset.
		if (convertView == null) {
			tv = new TextView(context);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setMinHeight(45);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(items.get(position));
		return tv;
	}
}

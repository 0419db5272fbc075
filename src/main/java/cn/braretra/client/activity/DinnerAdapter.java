package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.util.TextUtil;

/**
 * The rows of the set-dinner choice list: each item of the screen's menuxList with its name in the
 * menu language (the other name when it has none) and its price.
 */
class DinnerAdapter extends BaseAdapter {
	final DinnerlistActivity activity;
	private final LayoutInflater inflater;

	DinnerAdapter(DinnerlistActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The count follows menuxList as it is now; call notifyDataSetChanged after changing the
		// list.
		return activity.menuxList.size();
	}

	public Object getItem(int position) {
		return activity.menuxList.get(position);
	}

	public long getItemId(int position) {
		// The id is the row's position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A recycled row is reused; only a new one is inflated.
			row = inflater.inflate(R.layout.dinner_list_item, null);
		}
		Menux menux = (Menux) activity.menuxList.get(position);
		// In English an item with no English name shows its Chinese name, and the other way round.
		String name = activity.isEnglish ? TextUtil.defaultIfEmpty(menux.getBoxeng(), menux.getBoxchn())
				: TextUtil.defaultIfEmpty(menux.getBoxchn(), menux.getBoxeng());
		((TextView) row.findViewById(R.id.dinner_list_item_name)).setText(name);
		((TextView) row.findViewById(R.id.dinner_list_item_price)).setText(TextUtil.formatWithPattern("#0.00",
				menux.getPrice()));
		return row;
	}
}

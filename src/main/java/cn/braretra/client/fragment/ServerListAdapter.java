/*
 * Supplies rows for the server lists in ReconnectServerDialogFragment, one for each ServerConfig
 * in the given list, showing that entry's name.
 */
package cn.braretra.client.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.ServerConfig;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	final ReconnectServerDialogFragment fragment;

	public ServerListAdapter(ReconnectServerDialogFragment fragment, Context context, List items) {
		super();
		this.fragment = fragment;
		
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Reuses the recycled row when one is given. The row's root view must be a TextView.
		if (convertView == null) {
			v = inflater.inflate(R.layout.simple_list_item_single_choice, null);
		} else {
			v = convertView;
		}

		TextView text = (TextView) v;
		// The newlines put a blank line above and below the name, and every item must be a
		// ServerConfig.
		text.setText("\n" + ((ServerConfig) items.get(position)).name + "\n");
		return text;
	}

}

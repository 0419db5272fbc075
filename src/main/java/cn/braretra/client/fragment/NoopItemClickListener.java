/*
 * Item click handler for the phrase dialog whose body is empty, so item clicks have no effect
 * here.
 */
package cn.braretra.client.fragment;

import android.view.View;
import android.widget.AdapterView;

class NoopItemClickListener implements AdapterView.OnItemClickListener {
	final CuiDialogFragment owner;

	NoopItemClickListener(CuiDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}

/*
 * Passes the item at the tapped position, as a plain Object, to
 * ChooseDemoServerActivity.onServerSelected; the row id argument is not used.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class DemoServerClickListener implements OnItemClickListener {

	private final ChooseDemoServerActivity activity;

	DemoServerClickListener(ChooseDemoServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long rowid) {
		Object serverDomain = parent.getItemAtPosition(position);
		activity.onServerSelected(serverDomain);
	}
}

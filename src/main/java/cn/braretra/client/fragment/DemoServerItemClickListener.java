/*
 * Handles a tap on a demo server row: checks the row, loads the entry at that position, closes the
 * dialog and submits through submitDemoServer.
 */
package cn.braretra.client.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class DemoServerItemClickListener implements OnItemClickListener {
	final ReconnectServerDialogFragment fragment;
	
	DemoServerItemClickListener(ReconnectServerDialogFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.selectItem(view);
		// Rows 0–1 and 2–3 first get one of two built-in addresses. selectDemoEntry then resets
		// host and the row tag from the entry itself.
		if (position >= 0 && position < 2) {
			fragment.selectedItem.setTag("203.0.113.1");
			fragment.host = "203.0.113.1";
		}
		else if (position >= 2 && position < 4) {
			fragment.selectedItem.setTag("203.0.113.2");
			fragment.host = "203.0.113.2";
		}
		fragment.selectDemoEntry(position);
		fragment.dialog.dismiss();
		fragment.submitDemoServer();
		
	}
}

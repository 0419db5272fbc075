/*
 * Handles a tap on a retail server row: checks it, loads the retail entry at the same position,
 * closes the dialog and submits it through submitRetailServer.
 */
package cn.braretra.client.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class RetailServerItemClickListener implements OnItemClickListener {
	
	final ReconnectServerDialogFragment fragment;
	
	RetailServerItemClickListener(ReconnectServerDialogFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.selectItem(view);
		fragment.selectRetailEntry(position);
		fragment.dialog.dismiss();
		fragment.submitRetailServer();
	}
}

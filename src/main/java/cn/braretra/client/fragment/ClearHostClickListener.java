/*
 * Tapping the host field clears its text and unchecks and forgets any chosen server row, so no
 * list row stays marked as picked.
 */
package cn.braretra.client.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ClearHostClickListener implements OnClickListener {
	final ReconnectServerDialogFragment fragment;

	ClearHostClickListener(ReconnectServerDialogFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hostInput.setText("");
		if (fragment.selectedItem != null) {
			fragment.selectedItem.setChecked(false);
			fragment.selectedItem = null;
		}

	}

}

/*
 * Flips the owner's delete mode and refreshes the grid, so cells redraw their delete icon and
 * clicks switch to deleting.
 */
package cn.braretra.client.fragment;

import android.view.View;

class ToggleFlagListener implements View.OnClickListener {
	final CuiDialogFragment owner;

	ToggleFlagListener(CuiDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.deleteMode = !owner.deleteMode;
		((SauceAdapter) owner.gridView.getAdapter()).notifyDataSetChanged();
	}
}

/*
 * Button handler for the update dialog: a click closes the dialog it was pressed in, whatever the
 * button index.
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final UpdateDialogFragment owner;

	DismissClickListener(UpdateDialogFragment updateDialogFragment) {
		owner = updateDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

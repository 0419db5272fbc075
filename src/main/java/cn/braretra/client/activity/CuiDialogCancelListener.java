/*
 * Dialog button handler for the Cui order screen that only dismisses the dialog, leaving the list
 * and selection as they were.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CuiDialogCancelListener implements OnClickListener { 

	private final CuiOrderActivity activity;

	CuiDialogCancelListener(CuiOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

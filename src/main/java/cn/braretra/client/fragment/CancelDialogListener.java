/*
 * Closes the owning dialog's phrase store, then reports a cancel with code 35 to the host
 * activity, which must be a BaseFragmentActivity.
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;

import cn.braretra.client.activity.BaseFragmentActivity;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final CuiDialogFragment owner;

	CancelDialogListener(CuiDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.phraseStore.close();
		((BaseFragmentActivity) owner.getActivity()).onDialogCancelled(35);
	}
}

/*
 * Positive-button handler for the confirm dialog: on click it reports the dialog id it was built
 * with to the hosting activity's onDialogConfirmed, reading the activity at click time.
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;

import cn.braretra.client.activity.BaseFragmentActivity;

class OkClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment host;

 private final int dialogId;

 OkClickListener(ConfirmDialogFragment outer, int id) {
	 host = outer;
   dialogId = id;
 }

 public void onClick(DialogInterface dialog, int which) {
   BaseFragmentActivity activity = (BaseFragmentActivity)host.getActivity();
   activity.onDialogConfirmed(dialogId);
 }
}

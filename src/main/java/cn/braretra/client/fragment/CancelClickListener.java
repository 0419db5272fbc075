/*
 * Negative-button handler for the confirm dialog: on click it passes the dialog id it was built
 * with to the hosting activity's onDialogCancelled, so the activity can tell which confirmation
 * was declined.
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;

import cn.braretra.client.activity.BaseFragmentActivity;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment host;

 private final int dialogId;

 CancelClickListener(ConfirmDialogFragment outer, int id) {
	 host = outer;
   dialogId = id;
 }

 @Override
public void onClick(DialogInterface dialog, int which) {
   // The activity is read at click time, and the cast assumes the host is attached to a
   // BaseFragmentActivity.
   BaseFragmentActivity activity = (BaseFragmentActivity)host.getActivity();
   activity.onDialogCancelled(dialogId);
 }
}

/*
 * Yes/no confirmation dialog. newInstance packs an id, a title string resource and a message into
 * the fragment arguments. onCreateDialog builds an AlertDialog from them whose buttons report that
 * id to the activity through OkClickListener or CancelClickListener.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.braretra.client.inventory.R;

/**
 * 确认提示framgent
 * 
 * 
 */
public final class ConfirmDialogFragment extends DialogFragment {

  /**
   * Values go into the argument Bundle so that they survive the fragment being recreated; title is
   * a string resource id, not text.
   */
  public static ConfirmDialogFragment newInstance(int id, int title, String message) {
    ConfirmDialogFragment frag = new ConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putInt("id", id);
    args.putInt("title", title);
    args.putString("message", message);
    frag.setArguments(args);
    return frag;
  }
  

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // get args
    int title = getArguments().getInt("title");
    String message = getArguments().getString("message");
    // The same id is handed to both button listeners, so the activity can match either answer to
    // this dialog.
    int id = getArguments().getInt("id");

    // build dialog
    return new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.ok, new OkClickListener(this, id))
        .setNegativeButton(R.string.cancel, new CancelClickListener(this, id))
        .create();
  }
}

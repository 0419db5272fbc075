/*
 * Shows an indeterminate spinner progress dialog whose title and message come from the arguments
 * set by newInstance. Neither the back key nor an outside touch closes it, so the caller must
 * dismiss it.
 */
package cn.braretra.client.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SpinnerDialogFragment extends DialogFragment {

	public static SpinnerDialogFragment newInstance(int title,String message) {
		SpinnerDialogFragment frag = new SpinnerDialogFragment();

		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		String message = getArguments().getString("message");

		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// setTitle with an int treats the value as a string resource id.
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
}

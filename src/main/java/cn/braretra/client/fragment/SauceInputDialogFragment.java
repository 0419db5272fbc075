/*
 * Dialog fragment that asks for a phrase typed by hand. It builds an AlertDialog with the given
 * title and an input field; OK hands the field to SauceConfirmListener, and Cancel just closes.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.braretra.client.inventory.R;

public class SauceInputDialogFragment extends DialogFragment {

    public static SauceInputDialogFragment newInstance(String title) {
        SauceInputDialogFragment frag = new SauceInputDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_typein_sauce, null);
        TextView input = (TextView) v.findViewById(R.id.input_typein_sauce);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v)
                .setTitle(title)
                .setPositiveButton(R.string.ok, new SauceConfirmListener(this, input))
                .setNegativeButton(R.string.cancel, null).create();
        // Each focus change and the call below toggle the keyboard rather than set it, so the call
        // here opens the keyboard when it is hidden at creation.
        input.setOnFocusChangeListener(new FocusKeyboardListener(this));
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return dialog;
    }

}
